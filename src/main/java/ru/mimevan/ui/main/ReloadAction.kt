/*
 * Callback that triggers MainActivityBase.reloadHomePage for its base activity.
 */
package ru.mimevan.ui.main

internal class ReloadAction(private val base: MainActivityBase) : () -> Unit {
    override fun invoke() {
        MainActivityBase.reloadHomePage(base)
    }
}
