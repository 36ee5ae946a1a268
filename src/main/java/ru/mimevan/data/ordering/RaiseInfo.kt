/*
 * Record of raising costs with and without an elevator, total weight and an HTML text; Moshi maps
 * the snake_case JSON keys onto these camelCase properties.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RaiseInfo(
    @Json(name = "raise_cost_with_elevator")
    val costWithElevator: Int,
    @Json(name = "raise_cost_without_elevator")
    val costWithoutElevator: Int,
    @Json(name = "total_weight")
    val totalWeight: Double,
    @Json(name = "raise_info_html")
    val raiseInfoHtml: String
)
