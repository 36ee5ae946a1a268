/*
 * A shared Boolean callback that discards its argument and does nothing.
 */
package ru.mimevan.ui.main

internal val ignoreBooleanCallback: (Boolean) -> Unit = { _ -> }
