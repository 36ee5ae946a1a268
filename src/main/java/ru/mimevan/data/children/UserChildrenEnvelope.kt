package ru.mimevan.data.children

import kotlinx.serialization.Serializable

/**
 * Wraps the user's children list under the "children" key.
 */
@Serializable
data class UserChildrenEnvelope(
    val children: List<UserChild>,
)
