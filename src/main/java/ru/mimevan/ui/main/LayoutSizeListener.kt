/*
 * One-shot layout listener that sizes the target view to five times the source view's measured
 * size.
 */
package ru.mimevan.ui.main

import android.view.View
import android.view.ViewGroup

internal class LayoutSizeListener(
    private val target: View,
    private val source: View,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Removing itself first makes the resize happen only once.
        view.removeOnLayoutChangeListener(this)
        // A 40×20 source yields a 200×100 target, and reassigning layoutParams triggers a new
        // layout.
        target.layoutParams = target.layoutParams.apply {
            width = source.measuredWidth * 5
            height = source.measuredHeight * 5
        }
    }
}
