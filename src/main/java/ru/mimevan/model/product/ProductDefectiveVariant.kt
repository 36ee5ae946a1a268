/*
 * Holds one JSON entry whose keys are renamed by @Json. No property has a default, so every key
 * must be present, and active stays a raw Int.
 */
package ru.mimevan.model.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductDefectiveVariant(
    @Json(name = "defective_id")
    val id: Long,
    @Json(name = "origin_tovar_color_id")
    val originColorId: Int,
    @Json(name = "origin_tovar_size_id")
    val originSizeId: Int,
    @Json(name = "price")
    val price: Float,
    @Json(name = "original_price")
    val oldPrice: Float,
    @Json(name = "active")
    val _active: Int
)
