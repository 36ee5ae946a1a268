// Stand-in for com.andexert:expandablelayout (ExpandableLayout), which the build's repositories do not serve.
package com.andexert.expandablelayout.library

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * A header over a content view; a tap on the header's indicator (or the header itself) shows or
 * hides the content. The content starts hidden.
 */
class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val headerLayout = FrameLayout(context)
    val contentLayout = FrameLayout(context)

    /**
     * XML attributes reach only LinearLayout here; the library's ExpandableLayout inflates header
     * and content from its el_headerLayout and el_contentLayout attributes.
     */
    init {
        orientation = VERTICAL
        addView(headerLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        contentLayout.visibility = GONE
    }

    val isOpened: Boolean get() = contentLayout.visibility == VISIBLE

    /** Puts [header] in the header; the view [indicatorId] in it turns over while the content is open. */
    fun setHeader(header: View, indicatorId: Int) {
        headerLayout.removeAllViews()
        headerLayout.addView(header)
        val indicator: View? = header.findViewById(indicatorId)
        header.setOnClickListener {
            if (isOpened) hide() else show()
            indicator?.rotation = if (isOpened) 180f else 0f
        }
    }

    fun setContent(content: View) {
        contentLayout.removeAllViews()
        contentLayout.addView(content)
    }

    fun show() {
        // Shows at once; the library's show animates the expansion.
        contentLayout.visibility = VISIBLE
    }

    fun hide() {
        contentLayout.visibility = GONE
    }
}
