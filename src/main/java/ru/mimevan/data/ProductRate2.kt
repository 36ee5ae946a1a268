/*
 * Moshi-mapped product rating record: comment id, product id and value, each defaulting to zero.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductRate2(
    @Json(name = "comment_id") val commentId: Int = 0,
    @Json(name = "tovar_id") val productId: Long = 0,
    @Json(name = "value") val value: Int = 0
)
