/*
 * Holds one ordered item's ids and count as a serializable value.
 */
package ru.mimevan.data.ordering

import kotlinx.serialization.Serializable

/**
 * Serialized keys match property names, underscores included.
 */
@Serializable
data class OrderingTovarItem(
    val id: Long,
    val color_id: Long,
    val size_id: Long,
    val complex_id: Long,
    val defective_id: Long,
    val count: Int
)
