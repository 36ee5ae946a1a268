package ru.mimevan.util

import androidx.compose.ui.graphics.Color

/**
 * Converts hex color string to compose color
 */
fun String.hexColorToCompose(): Color {
    // Assumes a leading '#'; "#FF0000" gives opaque red because alpha is forced to FF.
    val hex = substring(1)
    val argb = hex.toLongOrNull(16) ?: return Color.Unspecified
    val hexColor = 0xFF000000 or argb
    return Color(hexColor)
}
