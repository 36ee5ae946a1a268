/*
 * Pairs the chips FilterTagList shows with the index it highlights.
 */
package app.filter

import ru.mimevan.data.filters.FilterTag

data class TagsModel(
    val items: List<FilterTag>,
    val selectedIndex: Int
)
