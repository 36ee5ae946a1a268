/*
 * Model for a banner object holding two required strings, img and text.
 */
package ru.mimevan.model.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BannerEntry(
    @Json(name = "img") val img: String,
    @Json(name = "text") val text: String
)
