/*
 * Model for a badge object read from the JSON keys badge_id and badge_url.
 */
package ru.mimevan.model.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BadgeEntry(
    @Json(name = "badge_id") val id: Int,
    @Json(name = "badge_url") val url: String
)
