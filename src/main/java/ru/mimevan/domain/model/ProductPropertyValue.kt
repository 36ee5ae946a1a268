/*
 * Serializable value record; value is a raw JsonElement, accepting any JSON shape.
 */
package ru.mimevan.domain.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ProductPropertyValue(
    val id: Long,
    val value: JsonElement,
)
