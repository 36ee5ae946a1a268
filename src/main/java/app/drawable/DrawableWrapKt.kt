package app.drawable

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Returns the wrapped drawable, not the receiver, tinted with [tint].
 */
fun Drawable.wrapWithTint(@ColorInt tint: Int): Drawable =
    DrawableCompat.wrap(this).also {
        DrawableCompat.setTint(it, tint)
    }
