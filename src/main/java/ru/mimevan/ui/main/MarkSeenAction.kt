/*
 * Stores true under the base's seen key through an asynchronous apply, then hands the base to
 * UrlOpener.
 */
package ru.mimevan.ui.main

import links.UrlOpener
import prefs.ListModeStore

internal class MarkSeenAction(private val base: MainActivityBase) : () -> Unit {
    override fun invoke() {
        ListModeStore.preferences.edit().putBoolean(MainActivityBase.getSeenKey(base), true).apply()
        UrlOpener.open(base)
    }
}
