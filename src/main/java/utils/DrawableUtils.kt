/*
 * Tints a drawable in place with a @ColorInt value, through DrawableCompat.setTint on the drawable
 * that mutate() returns.
 */
package utils

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Окраска фоновых подложек (например, плашки скидки) в цвет, который задаёт сервер.
 */
object DrawableUtils {

    /**
     * Перекрашивает [drawable] в [color]; подложка мутируется, чтобы цвет не попал в другие view с
     * тем же ресурсом.
     */
    fun applyColor(drawable: Drawable, @ColorInt color: Int) {
        DrawableCompat.setTint(drawable.mutate(), color)
    }
}
