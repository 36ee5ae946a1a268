/*
 * Holds two raw JSON maps for serialization; filterMap is written under the key filter, and order
 * under its own name.
 */
package ru.mimevan.data.filters

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class FacetFilterForm(
    @SerialName("filter")
    val filterMap: Map<String, JsonElement> = emptyMap(),
    val order: Map<String, JsonElement> = emptyMap(),
)
