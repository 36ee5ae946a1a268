/*
 * Model for a gift JSON object: product and picture ids as Long, a name, and an Int count.
 */
package ru.mimevan.model.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Gift(
    @Json(name = "gift_tovar_id") val productId: Long,
    @Json(name = "gift_picture_id") val colorId: Long,
    @Json(name = "gift_name") val name: String,
    @Json(name = "gift_cnt") val count: Int
)
