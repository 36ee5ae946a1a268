/*
 * Holds a named block of similar products as string-to-string maps; missing keys default to empty.
 */
package ru.mimevan.model.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SimilarProductsBlock(
    @Json(name = "block_name") val name: String = "",
    @Json(name = "data")
    val data: List<Map<String, String>> = emptyList()
)
