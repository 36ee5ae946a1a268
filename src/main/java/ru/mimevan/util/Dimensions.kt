package ru.mimevan.util

import android.view.View

/** [value] density-independent pixels in this view's screen pixels, rounded to whole pixels. */
fun View.dip(value: Int): Int = dip(value.toFloat())

/** [value] density-independent pixels in this view's screen pixels, rounded to whole pixels. */
fun View.dip(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
