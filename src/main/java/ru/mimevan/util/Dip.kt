package ru.mimevan.util

import android.view.View
import kotlin.math.roundToInt

/** [value] density-independent pixels in this view's screen pixels, e.g. 48 → 96 at density 2. */
fun View.dip(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()
