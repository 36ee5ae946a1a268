/*
 * Builds a list item's view holder in two steps: getViewHolder inflates the subclass's layout with
 * the parent's context, then hands that view to the subclass's createViewHolder.
 */
package app.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IItemVHFactory

abstract class AbstractLayoutItem : BaseItem(), IItemVHFactory<RecyclerView.ViewHolder> {
    abstract fun createViewHolder(itemView: View): RecyclerView.ViewHolder

    @LayoutRes
    abstract fun getLayoutRes(): Int

    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val ctx = parent.context
        val itemView = inflateItemView(ctx, parent)
        return createViewHolder(itemView)
    }

    open fun inflateItemView(ctx: Context, parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(ctx)
        // attachToRoot is false so the RecyclerView adds the view itself, while the parent is
        // still passed so the layout's own layout params are applied.
        return inflater.inflate(getLayoutRes(), parent, false)
    }
}
