/*
 * Holds a server's filter response as decoded by kotlinx.serialization: item counts, the filter
 * settings, their values left as raw JSON elements for later parsing, and the sort options.
 */
package ru.mimevan.data.filters

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import ru.mimevan.domain.SortingDirection

@Serializable
data class ServerFiltersRaw(
    @SerialName("total_count") val totalCount: Int,
    @SerialName("filtered_count") val filteredCount: Int,
    val settings: List<SettingsEntry>,
    @SerialName("values") val rawValues: Map<String, JsonElement>,
    val order: List<OrderEntry>
) {
    /**
     * showLimit defaults to null, so a JSON entry without show_limit still decodes.
     */
    @Serializable
    data class SettingsEntry(
        val name: String,
        @SerialName("table_row") val tableRow: String,
        val type: Type,
        val code: String,
        @SerialName("show_limit") val showLimit: Int? = null
    ) {
        /**
         * The constant names are the serial names, so they must match the JSON strings exactly;
         * renaming one breaks decoding.
         */
        @Serializable
        enum class Type { range, radio, match }
    }
    @Serializable
    data class OrderEntry(
        val name: String,
        val field: String,
        val direction: SortingDirection,
        val checked: Boolean
    )
}
