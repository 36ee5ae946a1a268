package fastadapter.hooks

import android.view.MotionEvent
import android.view.View

/**
 * Abstract TouchHook to handle the onTouch events
 */
abstract class TouchHook : HookProvider {
    /**
     * The onTouch method which gets called if the hook is registered and an item is touched
     *
     * @param view        the view which was touched
     * @param event       the MotionEvent object containing full information about the event
     * @param position    the adapter position of the touched item
     * @param fastAdapter the reference to the FastAdapter
     * @param item        the touched item
     * @return return true if the event was consumed
     */
    abstract fun onTouch(
        view: View,
        event: MotionEvent,
        position: Int,
        fastAdapter: db.b_2<*>,
        item: db.k_2<*>
    ): Boolean

}
