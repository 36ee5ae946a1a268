/*
 * Child sex values in the payload, serialized by their constant names m and f.
 */
package ru.mimevan.data.children

import kotlinx.serialization.Serializable

@Serializable
enum class Sex {
    m,
    f
}
