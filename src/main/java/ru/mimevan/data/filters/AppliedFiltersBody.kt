/*
 * Serializable body pairing a facet filter form (key user_filter) with a raw JSON map (key
 * old_filter); both default to empty.
 */
package ru.mimevan.data.filters

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class AppliedFiltersBody(
    @SerialName("user_filter")
    val userFilter: FacetFilterForm = FacetFilterForm(),
    @SerialName("old_filter")
    val oldFilter: Map<String, JsonElement> = emptyMap(),
) {
    companion object {
        /**
         * Shared body with both parts empty.
         */
        val EMPTY = AppliedFiltersBody()
    }
}
