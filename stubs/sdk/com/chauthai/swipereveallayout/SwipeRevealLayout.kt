// Stand-in for com.chauthai.swipereveallayout:swipe-reveal-layout 1.4.1 (SwipeRevealLayout), which no
// reachable registry serves. Only the members the app calls, with the library's child order.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A row whose main view (the second child) slides sideways to reveal the secondary view (the first
 * child) underneath. The secondary view shows at the edge its layout_gravity names (the end edge
 * unless it says start/left). A drag past half the secondary width opens the row, a shorter one
 * closes it; taps pass through to the children.
 */
class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var startTranslation = 0f
    private var dragging = false

    internal var onOpenChanged: ((SwipeRevealLayout, Boolean) -> Unit)? = null

    private val mainView: View? get() = if (childCount >= 2) getChildAt(1) else null
    private val secondaryView: View? get() = if (childCount >= 2) getChildAt(0) else null

    /** -1 when the main view moves left to open (secondary at the right), 1 otherwise. */
    private val direction: Int
        get() {
            // The drag edge is taken here from the secondary view's layout_gravity; the library
            // sets it with its own dragEdge attribute, which this stub never reads.
            val gravity = (secondaryView?.layoutParams as? LayoutParams)?.gravity ?: Gravity.END
            val horizontal = Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
            return if (horizontal == Gravity.LEFT) 1 else -1
        }

    private val openOffset: Float get() = direction * (secondaryView?.width ?: 0).toFloat()

    val isOpened: Boolean get() = mainView?.let { it.translationX != 0f && it.translationX == openOffset } == true

    fun open(animation: Boolean) = moveTo(openOffset, animation)

    fun close(animation: Boolean) = moveTo(0f, animation)

    private fun moveTo(target: Float, animation: Boolean) {
        val main = mainView ?: return
        val wasOpen = isOpened
        main.animate().cancel()
        if (animation) main.animate().translationX(target).setDuration(200).start() else main.translationX = target
        val nowOpen = target != 0f
        if (wasOpen != nowOpen) onOpenChanged?.invoke(this, nowOpen)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startTranslation = mainView?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val main = mainView ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                val offset = startTranslation + event.x - downX
                main.translationX = if (direction < 0) offset.coerceIn(openOffset, 0f) else offset.coerceIn(0f, openOffset)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // Only the distance dragged decides here; the library also opens or closes the row
                // on a fast enough fling.
                if (abs(main.translationX) > abs(openOffset) / 2) open(true) else close(true)
            }
        }
        return true
    }
}
