/*
 * Builds drawables and colour lists for selectable views. It makes oval fills, tinted resource
 * drawables, ripples that show a solid oval when selected, and text colours keyed on the enabled
 * and selected states.
 */
package app.ui.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

object DrawableFactory {

    /**
     * Two equal gradient colours give a solid fill.
     */
    fun createSolidDrawable(backgroundColor: Int): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColors(IntArray(2) { backgroundColor })
    }

    /**
     * The resource must exist, or the non-null assertion throws.
     */
    fun getTintedDrawable(context: Context, @DrawableRes res: Int, @ColorInt color: Int): Drawable =
        ContextCompat.getDrawable(context, res)!!.apply {
            // SRC_IN paints the colour only where the drawable has pixels, and the colour's alpha
            // also sets the drawable's opacity.
            setColorFilter(color, PorterDuff.Mode.SRC_IN)
            setAlpha(Color.alpha(color))
        }

    fun createRippleDrawable(color: Int): Drawable {
        val colorStateList = ColorStateList.valueOf(color)
        val solidContentDrawable = createSolidDrawable(color)

        fun getStateChangeDrawable(): Drawable {
            return StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), solidContentDrawable)
            }
        }

        // The content layer shows the oval only in the selected state, while the same oval as mask
        // keeps the ripple inside it.
        return RippleDrawable(
            colorStateList,
            getStateChangeDrawable(),
            solidContentDrawable
        )
    }

    fun createColorStateList(
        context: Context,
        selectedColor: Int,
        autoContrast: Boolean = true
    ): ColorStateList {
        // ColorStateList uses the first matching state, so disabled is checked before the two
        // enabled cases.
        val state = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_selected)
        )
        // The colours line up with the states by position: disabled, enabled and unselected, then
        // enabled and selected.
        val color = intArrayOf(
            context.resolveColor(android.R.attr.textColorPrimaryDisableOnly),
            context.resolveColor(android.R.attr.textColorPrimary),
            // Selected text is white on dark colours and black on light ones
            if (autoContrast)
                if (selectedColor.isDarkColor()) Color.WHITE else Color.BLACK
            else
                selectedColor
        )
        return ColorStateList(state, color)
    }
}

/** Whether white text reads better than black on this colour: its luminance is under a half. */
fun Int.isDarkColor(): Boolean = ColorUtils.calculateLuminance(this) < 0.5
