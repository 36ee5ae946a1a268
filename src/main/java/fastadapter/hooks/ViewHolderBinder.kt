package fastadapter.hooks

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.R

/**
 * The default class to handle all default events such as binding and unbinding the ViewHolders
 */
open class ViewHolderBinder : EventHooks {
    /**
     * Method used to notify that the viewHolder is attached
     *
     * @param viewHolder the new viewHolder
     * @param position   the position
     */
    override fun onViewAttached(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Does nothing when no item can be found for this holder.
        val item = db.b_2.t.e(viewHolder)
        if (item != null) {
            item.l(viewHolder)
            // The holder is told only after the item, and only when it is a db.b_2.c_2.
            if (viewHolder is db.b_2.c_2) {
                viewHolder.d(item)
            }
        }
    }

    /**
     * Method used to notify that the viewHolder to view is being bound
     *
     * @param viewHolder the new viewHolder
     * @param position   the position
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = db.b_2.t.d(viewHolder, position)
        if (item != null) {
            // An AbstractMethodError from either call is logged rather than thrown, so binding
            // does not crash the list.
            try {
                item.d(viewHolder)
                if (viewHolder is db.b_2.c_2) {
                    viewHolder.b(item)
                }
            } catch (e: AbstractMethodError) {
                Log.e("FastAdapter", e.toString())
            }
        }
    }

    /**
     * Method used to notify that the viewHolder to view is being partially bound
     *
     * @param viewHolder the new viewHolder
     * @param position   the position
     * @param payloads   the payloads for the partial bind
     */
    override fun onPartialBind(viewHolder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        val fastAdapter = db.b_2.t.c(viewHolder)
        if (fastAdapter != null) {
            // The value for this position is bound with the payloads; when it is null nothing is
            // bound and the tag is left unchanged.
            val relativePosition = fastAdapter.u(position)
            if (relativePosition != null) {
                relativePosition.j(viewHolder, payloads)
                if (viewHolder is db.b_2.c_2) {
                    viewHolder.c(relativePosition, payloads)
                }
                // Set after binding so the tag always matches the item just bound.
                viewHolder.itemView.setTag(R.id.fastadapter_item, relativePosition)
            }
        }
    }

    /**
     * Method to notify if the view could not be recycled
     *
     * @param viewHolder the new ViewHolder
     * @param position   the position
     * @return the combined result of the item and the ViewHolder
     */
    override fun onFailedToRecycle(viewHolder: RecyclerView.ViewHolder, position: Int): Boolean {
        val item = db.b_2.t.e(viewHolder)
        if (item != null) {
            val failedToRecycle = item.e(viewHolder)
            // True if either the item or the holder reports failure; the holder is not asked when
            // the item already returned true, because || short-circuits.
            val result = if (viewHolder is db.b_2.c_2) {
                failedToRecycle || viewHolder.e(item)
            } else {
                failedToRecycle
            }
            return result
        }
        // No item found counts as no failure.
        return false
    }

    /**
     * Method used to notify that the viewHolder is being unbound
     *
     * @param viewHolder the new ViewHolder
     * @param position   the position
     */
    override fun onUnbindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = db.b_2.t.e(viewHolder)
        if (item != null) {
            item.f(viewHolder)
            if (viewHolder is db.b_2.c_2) {
                viewHolder.f(item)
            }

            // Both tags are cleared only after item and holder are unbound, so the recycled view
            // keeps neither stale value.
            viewHolder.itemView.setTag(R.id.fastadapter_item, null)
            viewHolder.itemView.setTag(R.id.fastadapter_item_adapter, null)
        } else {
            // Only logged, so unbinding still finishes when no item is found.
            Log.e(
                "FastAdapter",
                "The bindView method of this item should set the `Tag` on its itemView (https://github.com/mikepenz/FastAdapter/blob/develop/library-core/src/main/java/com/mikepenz/fastadapter/items/AbstractItem.kt#L22)"
            )
        }
    }
}
