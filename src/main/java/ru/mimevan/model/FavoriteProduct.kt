/*
 * Holds one favorited product decoded by Moshi from a JSON object with snake_case keys, pairing
 * ids with display names, picture, pricing and badges.
 */
package ru.mimevan.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.data.ProductActivityState
import ru.mimevan.model.product.BadgeEntry

@JsonClass(generateAdapter = true)
data class FavoriteProduct(
    @Json(name = "state") val activityState: ProductActivityState,
    @Json(name = "product_id") val id: Long,
    @Json(name = "color_id") val colorId: Long,
    @Json(name = "size_id") val sizeId: Long,
    @Json(name = "complex_id") val complexId: Long,
    @Json(name = "category_id") val categoryId: Long,
    @Json(name = "product_name") val name: String,
    @Json(name = "color_name") val colorName: String,
    @Json(name = "size_name") val sizeName: String,
    @Json(name = "complex_name") val complexName: String,
    @Json(name = "category_name") val categoryName: String,
    @Json(name = "product_picture") val picture: String,
    @Json(name = "price") val price: Double,
    @Json(name = "discount") val discount: Double,
    @Json(name = "old_price") val oldPrice: Double,
    @Json(name = "badges") val badges: List<BadgeEntry> = emptyList()
)
