package fastadapter.hooks

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Supplies the views of a ViewHolder that an event hook is attached to
 */
interface HookProvider {
    /**
     * Method to retrieve a single view of the given ViewHolder for this hook
     *
     * @param viewHolder the viewHolder which is bound to the item
     * @return a view within the given ViewHolder, or null
     */
    fun getEventView(viewHolder: RecyclerView.ViewHolder): View? {
        // Defaults to null, so a hook attaches to no single view unless it overrides this.
        return null
    }

    /**
     * Method to retrieve several views of the given ViewHolder for this hook
     *
     * @param viewHolder the viewHolder which is bound to the item
     * @return a list of views within the given ViewHolder, or null
     */
    fun getEventItems(viewHolder: RecyclerView.ViewHolder): List<*>? {
        // Also defaults to null, so no list of views is supplied unless overridden.
        return null
    }
}
