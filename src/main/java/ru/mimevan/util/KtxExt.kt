/*
 * Sets a SafeClickListener-wrapped click action on a view; the action also hides the keyboard
 * after each click.
 */
package ru.mimevan.util

import android.view.View
import welvevo.KeyboardUtils

fun View.setOnDelayedClickListener(listener: (View) -> Unit) {
    isClickable = true
    isFocusableInTouchMode = false
    setOnClickListener(SafeClickListener {
        listener(it)
        KeyboardUtils.hideKeyboardFromFocus(it) //hide keyboard at any click
    })
}
