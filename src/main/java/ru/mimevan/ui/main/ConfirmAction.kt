/*
 * Callback that hands the base activity to UrlOpener.open when invoked.
 */
package ru.mimevan.ui.main

import links.UrlOpener

internal class ConfirmAction(private val base: MainActivityBase) : () -> Unit {
    override fun invoke() {
        UrlOpener.open(base)
    }
}
