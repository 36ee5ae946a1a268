/*
 * Picks its orientation once at construction from App.isTablet. After inflation, it rewrites each
 * child's layout params to fit that orientation. The weighted child gets zero size along the axis,
 * and on a tablet every other child gets a fixed-width column. On a phone, the children without
 * weight keep their params from XML.
 */
package ru.mimevan.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.mimevan.App

/**
 * The cart's content: the product list (the child with a layout weight) and the order footer. On a
 * tablet they stand side by side, the footer in a column of its own on the right; on a phone the
 * footer sits under the list. The list takes the space the footer leaves.
 */
class CartLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = if (App.isTablet(context)) HORIZONTAL else VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val horizontal = orientation == HORIZONTAL
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The cast needs LinearLayout.LayoutParams, which children inflated into this layout
            // carry.
            val lp = child.layoutParams as LayoutParams
            if (lp.weight > 0f) {
                // A zero size along the axis lets the weight give this child all the space left
                // after the others are measured.
                if (horizontal) { lp.width = 0; lp.height = LayoutParams.MATCH_PARENT }
                else { lp.width = LayoutParams.MATCH_PARENT; lp.height = 0 }
            } else if (horizontal) {
                // The dp width is scaled by the screen density and truncated: at density 2.0, 360
                // dp gives 720 px.
                lp.width = (FOOTER_COLUMN_DP * resources.displayMetrics.density).toInt()
                lp.height = LayoutParams.MATCH_PARENT
            }
            // Setting the params again makes the child request a new layout with the changed
            // values.
            child.layoutParams = lp
        }
    }

    private companion object {
        /** Width of the footer column on a tablet. */
        const val FOOTER_COLUMN_DP = 360
    }
}
