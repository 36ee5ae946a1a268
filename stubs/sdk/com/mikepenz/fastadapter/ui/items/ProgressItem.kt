// Stand-in for ProgressItem of FastAdapter's UI extension (com.mikepenz:fastadapter-extensions-ui):
// the library is served, but its R.txt names resources of another Material version that the
// build's resource step cannot pin. A list row holding a spinning progress bar.
package com.mikepenz.fastadapter.ui.items

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.AbstractItem

open class ProgressItem : AbstractItem<ProgressItem.ViewHolder>() {

    override val type: Int get() = TYPE

    /** Not inflated: the row is built in [createView]. */
    override val layoutRes: Int get() = 0

    override fun createView(ctx: android.content.Context, parent: ViewGroup?): View =
        FrameLayout(ctx).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val size = (40 * resources.displayMetrics.density).toInt()
            addView(ProgressBar(ctx), FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        }

    override fun getViewHolder(v: View) = ViewHolder(v)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private companion object {
        // A fixed number here; the library's item takes an id resource as its type.
        const val TYPE = 0x7f09_07ff
    }
}
