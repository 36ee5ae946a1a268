package fastadapter.hooks

import android.view.View

/**
 * Abstract ClickHook to handle the onClick events
 */
abstract class ClickHook : HookProvider {
    /**
     * The onClick method which gets called if the hook is registered and an item is clicked
     *
     * @param view        the view on which was clicked
     * @param position    the adapter position of the clicked item
     * @param fastAdapter the reference to the FastAdapter
     * @param item        the clicked item
     */
    abstract fun onClick(view: View, position: Int, fastAdapter: db.b_2<*>, item: db.k_2<*>)
}
