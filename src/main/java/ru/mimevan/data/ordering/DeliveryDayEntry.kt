/*
 * Describes one delivery day as a day string, a description and a list of time entries, read
 * through a generated Moshi adapter.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeliveryDayEntry(
        @Json(name = "day") val day: String,
        @Json(name = "description") val description: String,
        @Json(name = "times") val times: List<DeliveryTimeEntry>
) {
    /**
     * String conversion shows only the description, not all three fields.
     */
    override fun toString(): String {
        return description
    }
}
