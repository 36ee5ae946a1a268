/*
 * Extension helpers that switch single Paint flags in a TextView's paintFlags and leave the other
 * bits as they were.
 */
package ru.mimevan.util

import android.graphics.Paint
import android.widget.TextView

fun TextView.setFlag(flag: Int, value: Boolean) {
    // Example: flags 0b0110 with value false for flag 0b0100 gives 0b0010.
    paintFlags = if (value) paintFlags or flag else paintFlags and flag.inv()
}

fun TextView.setBold(value: Boolean) = setFlag(Paint.FAKE_BOLD_TEXT_FLAG, value)

fun TextView.setAntiAlias(value: Boolean) = setFlag(Paint.ANTI_ALIAS_FLAG, value)

fun TextView.setUnderline(value: Boolean) = setFlag(Paint.UNDERLINE_TEXT_FLAG, value)

fun TextView.setStrikeThru(value: Boolean) = setFlag(Paint.STRIKE_THRU_TEXT_FLAG, value)
