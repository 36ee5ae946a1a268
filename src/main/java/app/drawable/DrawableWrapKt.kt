package app.drawable

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import j3.a_2

/**
 * Returns what a_2.r gives back, not the receiver, after passing it to a_2.n.
 */
fun Drawable.wrapWithTint(@ColorInt tint: Int): Drawable =
    a_2.r(this).also {
        a_2.n(it, tint)
    }
