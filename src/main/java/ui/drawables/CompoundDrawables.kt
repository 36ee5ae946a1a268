/*
 * Holds optional swatch drawables for the four relative sides of a TextView and applies them in
 * one call. Any side left null keeps the drawable the TextView already has, so
 * applyCompoundDrawables replaces only the sides that were set.
 */
package ui.drawables

import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import graphics.ColorSwatchDrawable

/**
 * The setters only store values, and nothing changes on screen until applyCompoundDrawables runs.
 */
class CompoundDrawables {
    private var startDrawable: ColorSwatchDrawable? = null
    private var topDrawable: ColorSwatchDrawable? = null
    private var endDrawable: ColorSwatchDrawable? = null
    private var bottomDrawable: ColorSwatchDrawable? = null

    fun getStartDrawable(): ColorSwatchDrawable? = startDrawable
    fun setStartDrawable(drawable: ColorSwatchDrawable?) {
        startDrawable = drawable
    }

    fun getTopDrawable(): ColorSwatchDrawable? = topDrawable
    fun setTopDrawable(drawable: ColorSwatchDrawable?) {
        topDrawable = drawable
    }

    fun getEndDrawable(): ColorSwatchDrawable? = endDrawable
    fun setEndDrawable(drawable: ColorSwatchDrawable?) {
        endDrawable = drawable
    }

    fun getBottomDrawable(): ColorSwatchDrawable? = bottomDrawable
    fun setBottomDrawable(drawable: ColorSwatchDrawable?) {
        bottomDrawable = drawable
    }

    fun applyCompoundDrawables(textView: TextView) {
        // The array is in relative order: start, top, end, bottom. In right-to-left layouts start
        // is the right side, and the indices below must keep this order.
        val drawables: Array<Drawable?> = TextViewCompat.getCompoundDrawablesRelative(textView)
        TextViewCompat.setCompoundDrawablesRelative(
            textView,
            startDrawable ?: drawables[0],
            topDrawable ?: drawables[1],
            endDrawable ?: drawables[2],
            bottomDrawable ?: drawables[3],
        )
    }
}
