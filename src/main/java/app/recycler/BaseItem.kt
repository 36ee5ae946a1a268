package app.recycler

import androidx.recyclerview.widget.RecyclerView
import db.k_2
import db.n_2

abstract class BaseItem : k_2 {
    open var tag: Any? = null
    var parentItem: n_2? = null
    open var enabled = true
    open var selected = false
    var identifier = -1L
    open var visible = true
    override fun a() = identifier

    override fun d(holder: RecyclerView.ViewHolder) {
        /* do nothing */
    }

    override fun e(holder: RecyclerView.ViewHolder): Boolean {
        /* do nothing */
        return false
    }

    /**
     * Equal only for the same runtime class and identifier, so two unassigned items, both -1,
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return a() == (other as? BaseItem)?.a()
    }

    override fun f(holder: RecyclerView.ViewHolder) {
        /* do nothing */
    }

    override fun g() = parentItem

    /**
     * Hashes the identifier alone to stay consistent with equals.
     */
    override fun hashCode() = a().hashCode()

    override fun i(a: Long) {
        identifier = a
    }

    override fun isEnabled() = enabled

    override fun j(holder: RecyclerView.ViewHolder, payloads: List<Any?>) {
        val view = holder.itemView
        // Only the selection state is bound here; payloads are ignored.
        view.isSelected = selected
    }

    override fun l(holder: RecyclerView.ViewHolder) {
        /* do nothing */
    }
}
