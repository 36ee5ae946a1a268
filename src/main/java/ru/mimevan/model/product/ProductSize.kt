/*
 * Describes one size of a product as a ProductVariant that Moshi maps from snake_case keys; fields
 * with defaults may be absent from JSON, while id, name, price, picture_id and size_priority must
 * be present.
 */
package ru.mimevan.model.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.util.IntToBool

/**
 * Вариант товара по типоразмеру.
 */
@JsonClass(generateAdapter = true)
data class ProductSize(
    @Json(name = "size_id")
    override val id: Long,
    @Json(name = "size_name")
    override val name: String,
    @Json(name = "size_info")
    override val description: String = "",
    // Цена
    @Json(name = "size_price")
    override val price: Float,
    override val original_price: Float = 0f,
    override val card_discount: Float = 0f,
    override val picture: String = "",
    override val picture_catalog: String = "",
    @Json(name = "active")
    @IntToBool
    override val isActive: Boolean = true,
    val picture_id: Long,
    val size_articul: String = "",
    val size_priority: String,
    @Json(name = "bonus_points")
    val bonusPoints: Int = 0
) : ProductVariant {
    /**
     * Only the name is returned, so any string form of a size shows just that label.
     */
    override fun toString() = name
}
