/*
 * Holds a two-part JSON response: an amount block with integer bounds, a default and a list of
 * integers, and a background block with default strings and a list of id, image and thumbnail
 * items. The snake_case property names are the exact keys the adapters read and write.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GiftCertOrderPageResponse(
    val amount: Amount,
    val background: Background,
) {
    @JsonClass(generateAdapter = true)
    data class Amount(
        val amount_max: Int,
        val amount_min: Int,
        val default_amount: Int,
        val items: List<Int>,
    )

    @JsonClass(generateAdapter = true)
    data class Background(
        val default_image_url: String,
        val default_theme_id: String,
        val default_thumbnail_url: String,
        val items: List<Item>,
    ) {
        @JsonClass(generateAdapter = true)
        data class Item(
            val id: String,
            val image_url: String,
            val thumbnail_url: String,
        )
    }
}
