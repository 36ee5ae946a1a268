/*
 * Holds one selectable filter option that displays as its name. Options sort by priority when both
 * have one set, and otherwise by name ignoring case.
 */
package com.tallebex.mimevan.android.api.data

class FilterValue(
    val name: String,
    val value: String,
    var isChecked: Boolean = false,
    val isEnabled: Boolean = true,
    val isBlockedForChange: Boolean = false,
    private val priority: Int = -1
) : Comparable<FilterValue> {
    override fun toString() = name
    /**
     * A priority of -1 means none is set. Priorities 2 and 5 give -1, but if either side is -1,
     * names "b" and "A" give a positive result.
     */
    override fun compareTo(other: FilterValue) =
        if (priority != -1 && other.priority != -1) {
            if (priority < other.priority) {
                -1
            } else if (priority == other.priority) {
                0
            } else 1
        } else name.compareTo(other.name, ignoreCase = true)
}
