package ru.mimevan.util

import b1.o1_2
import b1.q1_2

/**
 * Converts hex color string to compose color
 */
fun String.hexColorToCompose(): o1_2 {
    // Assumes a leading '#'; "#FF0000" gives opaque red because alpha is forced to FF.
    val hex = substring(1)
    val argb = hex.toLongOrNull(16) ?: return o1_2.b.f()
    val hexColor = 0xFF000000 or argb
    return q1_2.c(hexColor)
}
