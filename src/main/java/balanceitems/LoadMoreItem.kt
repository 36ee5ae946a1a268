package balanceitems

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.AbstractItem
import com.tallebex.mimevan.android.R

/**
 * The "show more" row under the balance history; a tap runs [onClick].
 */
class LoadMoreItem(private val onClick: () -> Unit) : AbstractItem<LoadMoreItem.ViewHolder>() {

    override val type: Int get() = R.layout.li_load_more
    override val layoutRes: Int get() = R.layout.li_load_more

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.itemView.setOnClickListener { onClick() }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
