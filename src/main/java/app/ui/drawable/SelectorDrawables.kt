/*
 * Builds state-list backgrounds for selectable views: a solid color when selected, an optional
 * pressed drawable, and the theme's selectableItemBackground otherwise. Both public builders go
 * through the private createStateDrawable and differ only in whether a pressed drawable is
 * supplied; createPressedDrawable makes it from the same color with a new alpha via withAlpha.
 * When animate is set, state changes fade over the platform's short animation time.
 */
package app.ui.drawable

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import androidx.appcompat.R
import androidx.core.content.ContextCompat

object SelectorDrawables {
    // Replaces the alpha byte of the color with the given alpha.
    @JvmStatic
    fun withAlpha(
        color: Int,
        alpha: Int,
    ): Int {
        // Keeps the RGB bits and puts alpha in the top byte, e.g. 0xFF336699 with alpha 0x80 gives
        // 0x80336699; only the low 8 bits of alpha survive the shift.
        return color and 0xffffff or (alpha shl 24)
    }

    @JvmStatic
    fun getSelectableItemBackgroundRes(context: Context): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(
            R.attr.selectableItemBackground,
            typedValue,
            true,
        )
        // Stays 0 when the attribute does not resolve to a resource.
        return typedValue.resourceId
    }

    @JvmStatic
    fun createStateDrawable(
        context: Context,
        color: Int,
        animate: Boolean,
    ): StateListDrawable = createStateDrawable(context, color, animate, null)

    private fun createStateDrawable(
        context: Context,
        color: Int,
        animate: Boolean,
        pressed: Drawable?,
    ): StateListDrawable {
        return StateListDrawable().apply {
            // A StateListDrawable uses the first state set that matches, so selected takes
            // precedence over pressed.
            addState(
                intArrayOf(android.R.attr.state_selected),
                ColorDrawable(color),
            )
            if (pressed != null) {
                addState(intArrayOf(android.R.attr.state_pressed), pressed)
            }
            // An empty state set matches any state, so this is the fallback after the states above.
            addState(
                intArrayOf(),
                ContextCompat.getDrawable(context, getSelectableItemBackgroundRes(context)),
            )
            if (animate) {
                val duration: Int =
                    context.resources.getInteger(
                        android.R.integer.config_shortAnimTime,
                    )
                this.setEnterFadeDuration(duration)
                this.setExitFadeDuration(duration)
            }
        }
    }

    @JvmStatic
    fun createPressedDrawable(
        context: Context,
        color: Int,
        alpha: Int,
        animate: Boolean,
    ): StateListDrawable {
        return createStateDrawable(context, color, animate, ColorDrawable(withAlpha(color, alpha)))
    }
}
