package fastadapter.hooks

import android.view.View

/**
 * Abstract LongClickHook to handle the onLongClick events
 */
abstract class LongClickHook : HookProvider {
    /**
     * The onLongClick method which gets called if the hook is registered and an item is long clicked
     *
     * @param view        the view on which was clicked
     * @param position    the adapter position of the clicked item
     * @param fastAdapter the reference to the FastAdapter
     * @param item        the clicked item
     * @return return true if the event was consumed
     */
    abstract fun onLongClick(view: View, position: Int, fastAdapter: db.b_2<*>, item: db.k_2<*>): Boolean

}
