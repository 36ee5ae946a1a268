// Stand-in for com.chauthai.swipereveallayout:swipe-reveal-layout 1.4.1 (ViewBinderHelper), which no
// reachable registry serves. Only the members the app calls.
package com.chauthai.swipereveallayout

/**
 * Keeps the open or closed state of recycled [SwipeRevealLayout] rows by a key of the caller's
 * choosing, and with [setOpenOnlyOne] closes the other rows when one opens.
 */
class ViewBinderHelper {

    private val openKeys = HashSet<String>()
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    /** Binds [layout] to [id]: it shows the state last seen under that id and records its changes. */
    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.entries.removeAll { it.value === layout }
        layouts[id] = layout
        layout.onOpenChanged = null
        if (id in openKeys) layout.open(false) else layout.close(false)
        layout.onOpenChanged = { opened, isOpen ->
            if (isOpen) {
                if (openOnlyOne) {
                    layouts.filter { it.key != id && it.value !== opened }.values.forEach { it.close(true) }
                    openKeys.clear()
                }
                openKeys.add(id)
            } else {
                openKeys.remove(id)
            }
        }
    }
}
