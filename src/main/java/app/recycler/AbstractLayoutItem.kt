package app.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import db.n_2

abstract class AbstractLayoutItem : BaseItem(), n_2 {
    abstract fun createViewHolder(itemView: View): RecyclerView.ViewHolder

    @get:LayoutRes
    abstract val layoutRes: Int

    /**
     * Inflation is split out so subclasses can override inflateItemView alone.
     */
    override fun k(parent: ViewGroup): RecyclerView.ViewHolder {
        val ctx = parent.context
        val itemView = inflateItemView(ctx, parent)
        return createViewHolder(itemView)
    }

    open fun inflateItemView(ctx: Context, parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(ctx)
        // Passing parent with attachToRoot false applies its layout params without adding the view
        // to it.
        return inflater.inflate(layoutRes, parent, false)
    }
}
