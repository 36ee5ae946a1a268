/*
 * Resource and theme helpers. getFloat reads a float resource, resolving references, and
 * resolveColor reads one theme colour attribute, calling the fallback only when the result is 0.
 */
package app.ui.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.res.use

fun Context.getFloat(resId: Int): Float {
    val outValue = TypedValue()
    this.resources.getValue(resId, outValue, true)
    return outValue.float
}

fun Context.resolveColor(
    @AttrRes attrRes: Int,
    fallbackColor: (() -> Int)? = null
) = theme.obtainStyledAttributes(intArrayOf(attrRes)).use {
    val color = it.getColor(0, 0)
    if (color == 0 && fallbackColor != null) fallbackColor() else color
}
