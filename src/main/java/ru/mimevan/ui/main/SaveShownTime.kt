package ru.mimevan.ui.main

import prefs.ListModeStore
import java.util.Date

/**
 * Saves the current time in epoch milliseconds under the shown-time key.
 */
internal class SaveShownTime(private val base: MainActivityBase) : () -> Unit {
    override fun invoke() {
        val store = ListModeStore
        val time = Date().time
        val editor = store.preferences.edit()
        // apply() returns before the write reaches disk.
        editor.putLong(MainActivityBase.getShownTimeKey(base), time).apply()
    }
}
