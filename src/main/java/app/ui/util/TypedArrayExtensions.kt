/*
 * Typed-attribute readers that fall back when the attribute is missing. A transparent colour, a
 * zero font id or a font that fails to load all call the fallback.
 */
package app.ui.util

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import androidx.annotation.StyleableRes
import androidx.core.content.res.ResourcesCompat

fun TypedArray.color(@StyleableRes index: Int, fallback: () -> Int): Int {
    val color = getColor(index, Color.TRANSPARENT)
    return if (color == Color.TRANSPARENT) fallback() else color
}

fun TypedArray.font(
    context: Context,
    index: Int,
    fallback: () -> Typeface
) = getResourceId(index, 0).let {
    if (it != 0) ResourcesCompat.getFont(context, it) ?: fallback() else fallback()
}
