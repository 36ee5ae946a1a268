/*
 * Street search suggestion read from JSON through a Moshi-generated adapter.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchStreetItem(
    @Json(name = "data_type") val type: String,
    @Json(name = "data_value") val name: String,
    @Json(name = "dop_info") val info: String
) {
    /**
     * Joins type and name with a dot, so "st" and "Main" give "st. Main"; info is left out.
     */
    override fun toString(): String {
        return "$type. $name"
    }
}
