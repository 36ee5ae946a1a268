/*
 * Supplies default item state and no-op lifecycle hooks for list items, with equality and hashing
 * based only on identifier, so two items of the same class with the same id count as equal. The
 * factory it reports is whatever was stored in parentItem.
 */
package app.recycler

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.IItemVHFactory

abstract class BaseItem : IItem<RecyclerView.ViewHolder> {
    override var tag: Any? = null
    var parentItem: IItemVHFactory<RecyclerView.ViewHolder>? = null
    override var isEnabled = true
    override var isSelected = false
    override var isSelectable = true
    /**
     * -1 marks an unset identifier, so every unset item of one class compares equal to the others
     * and shares one hash code.
     */
    override var identifier = -1L
    open var visible = true

    override fun attachToWindow(holder: RecyclerView.ViewHolder) {
        /* do nothing */
    }

    override fun failedToRecycle(holder: RecyclerView.ViewHolder): Boolean {
        /* do nothing */
        return false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class check comes first, so items of different subclasses with the same identifier
        // are never equal.
        if (other == null || javaClass != other.javaClass) return false
        return identifier == (other as? BaseItem)?.identifier
    }

    /** True when [id] is this item's identifier. */
    override fun equals(id: Int) = id.toLong() == identifier

    override fun detachFromWindow(holder: RecyclerView.ViewHolder) {
        /* do nothing */
    }

    override val factory get() = parentItem

    override fun hashCode() = identifier.hashCode()

    override fun bindView(holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val view = holder.itemView
        // Only the selection flag is copied onto the row view here.
        view.isSelected = isSelected
    }

    override fun unbindView(holder: RecyclerView.ViewHolder) {
        /* do nothing */
    }
}
