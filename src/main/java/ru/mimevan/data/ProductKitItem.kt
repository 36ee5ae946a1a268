/*
 * Holds one item of a product kit parsed from JSON; three id fields are renamed from their
 * in_kit_* keys.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductKitItem(
    val cnt: Int,
    val img_url: String,
    @Json(name = "in_kit_tovar_id")
    val productId: Long,
    @Json(name = "in_kit_picture_id")
    val colorId: Long,
    @Json(name = "in_kit_size_id")
    val sizeId: Long,
    val in_kit_tovar_name: String,
    val in_kit_tovar_price: Float,
)
