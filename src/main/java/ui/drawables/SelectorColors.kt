/*
 * Collects a primary and a secondary swatch drawable plus an enabled flag, and turns them into a
 * StateListDrawable through SwatchDrawableFactory.
 */
package ui.drawables

import android.content.Context
import android.graphics.drawable.StateListDrawable
import graphics.ColorSwatchDrawable
import selectors.SwatchDrawableFactory

class SelectorColors {
    private var enabled: Boolean = false
    private var primaryColor: ColorSwatchDrawable? = null
    private var secondaryColor: ColorSwatchDrawable? = null

    /**
     * Replaces both swatches with fresh ones built from ctx. Both fields start null, so without
     * this call or the setters, createDrawable passes nulls.
     */
    fun initColors(ctx: Context) {
        primaryColor = ColorSwatchDrawable(ctx)
        secondaryColor = ColorSwatchDrawable(ctx)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun getPrimaryColor(): ColorSwatchDrawable? = primaryColor
    fun setPrimaryColor(color: ColorSwatchDrawable?) {
        primaryColor = color
    }

    fun getSecondaryColor(): ColorSwatchDrawable? = secondaryColor
    fun setSecondaryColor(color: ColorSwatchDrawable?) {
        secondaryColor = color
    }

    fun createDrawable(ctx: Context): StateListDrawable {
        // The secondary color is passed before the primary one.
        return SwatchDrawableFactory.create(ctx, secondaryColor, primaryColor, enabled)
    }
}
