/*
 * Suspends until the user picks an item, then returns it or null.
 */
package selection

/** Lets the user pick one of [list] (starting at [selectedIndex]); null when nothing was picked. */
interface ListPicker {
    suspend fun chooseFromList(list: List<Any?>, selectedIndex: Int): Any?
}
