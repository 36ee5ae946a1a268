package fastadapter.hooks

import android.view.ViewGroup
import androidx.appcompat.app.c0_2
import androidx.recyclerview.widget.RecyclerView

/**
 * The default class to handle the creation of the ViewHolder
 */
open class ViewHolderFactory2 : ViewHolderFactory {
    /**
     * Method to create a ViewHolder
     *
     * @param fastAdapter   the FastAdapter managing the items
     * @param parent        the parent to create the Viewholder from
     * @param itemVHFactory the factory which creates the ViewHolder
     * @param viewType      the viewType of the ViewHolder to create
     * @return the created ViewHolder
     */
    override fun createViewHolder(
        fastAdapter: db.b_2<*>,
        parent: ViewGroup,
        @Suppress("UNUSED_PARAMETER") viewType: Int,
        itemVHFactory: db.n_2<*>

    ): RecyclerView.ViewHolder {
        // viewType is ignored; the item factory alone decides which holder is created.
        return itemVHFactory.k(parent)
    }

    /**
     * Method is called after the viewHolder got created
     *
     * @param fastAdapter   the FastAdapter managing the items
     * @param viewHolder    the ViewHolder which was created
     * @param itemVHFactory the factory which created the ViewHolder
     * @return the ViewHolder to proceed with
     */
    override fun postCreateViewHolder(
        fastAdapter: db.b_2<*>,
        viewHolder: RecyclerView.ViewHolder,
        itemVHFactory: db.n_2<*>
    ): RecyclerView.ViewHolder {
        // Runs once per new holder, with fastAdapter.q() and that holder.
        nb.g_2.b(fastAdapter.q(), viewHolder)
        c0_2.a(null)

        // Returns the same instance it received, never a replacement, so later steps work on the
        // created holder.
        return viewHolder
    }
}
