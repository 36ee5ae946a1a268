/*
 * Stores the current time in epoch milliseconds under the base's shown-time key in ListModeStore
 * preferences.
 */
package ru.mimevan.ui.main

import prefs.ListModeStore
import java.util.Date

internal class SaveShownTime(private val base: MainActivityBase) : () -> Unit {
    override fun invoke() {
        val time = Date().time
        ListModeStore.preferences.edit().putLong(MainActivityBase.getShownTimeKey(base), time).apply()
    }
}
