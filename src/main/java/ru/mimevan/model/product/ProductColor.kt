/*
 * Holds one product color variant decoded by a Moshi generated adapter. color_active goes through
 * the IntToBool qualifier, and absent optional keys take the defaults declared here.
 */
package ru.mimevan.model.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.util.IntToBool

@JsonClass(generateAdapter = true)
data class ProductColor(
    override val id: Long,
    override val name: String,
    override val description: String = "",
    override val price: Float,
    override val original_price: Float,
    override val card_discount: Float,
    override val picture: String,
    override val picture_catalog: String,
    @Json(name = "color_active")
    @IntToBool
    override val isActive: Boolean = true,
    val picture_catalog_medium: String = "",
    val filter_colors: List<Long> = emptyList(),
    @Json(name = "bonus_points")
    val bonusPoints: Int = 0
) : ProductVariant {
    /**
     * Shows the description, which is an empty string when the JSON has no description key.
     */
    override fun toString(): String = description
}
