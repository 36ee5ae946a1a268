package ru.mimevan.ui.main

import links.UrlOpener
import prefs.ListModeStore

internal class MarkSeenAction(private val base: MainActivityBase) : () -> Unit {
    override fun invoke() {
        val store = ListModeStore
        // The seen flag is stored before the URL opens. apply() writes asynchronously.
        val editor = store.preferences.edit()
        editor.putBoolean(MainActivityBase.getSeenKey(base), true).apply()
        val opener = UrlOpener
        opener.open(base)
    }
}
