/*
 * Holds one server sort option, with checked copied from the server's entry.
 */
package ru.mimevan.data.filters

import ru.mimevan.domain.SortingDirection

data class Sorting(
    val title: String,
    val field: String,
    val direction: SortingDirection,
    val checked: Boolean,
)
