// Stand-in for IconicsDrawable of the Android-Iconics library (com.mikepenz.iconics), which no reachable
// registry serves: a plain placeholder that draws its icon as one solid circle in the icon's colour, at the
// size set in dp.
package com.mikepenz.iconics

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.mikepenz.iconics.typeface.IIcon

class IconicsDrawable(private val context: Context) : Drawable() {
    var icon: IIcon? = null

    constructor(context: Context, icon: IIcon) : this(context) {
        this.icon = icon
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var sizePx = -1

    var color: Int
        get() = paint.color
        set(value) { paint.color = value; invalidateSelf() }

    fun setSizeDp(dp: Int) {
        sizePx = (dp * context.resources.displayMetrics.density).toInt()
        setBounds(0, 0, sizePx, sizePx)
    }

    override fun getIntrinsicWidth() = sizePx
    override fun getIntrinsicHeight() = sizePx

    override fun draw(canvas: Canvas) {
        val b = bounds
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), minOf(b.width(), b.height()) / 2f, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
