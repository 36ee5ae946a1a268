/*
 * Holds a maximum children count, serialized under the snake_case key max_children_limit.
 */
package ru.mimevan.data.children

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class UserChildrenViewSettings(
    @SerialName("max_children_limit")
    val maxChildrenLimit: Int,
)
