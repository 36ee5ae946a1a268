/*
 * Holds one product variant whose JSON is handled by ProductChassisJsonAdapter; description,
 * picture and picture_catalog default to empty and isActive to true, while filterColors has no
 * default.
 */
package ru.mimevan.model.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductChassis(

    override val id: Long,

    override val name: String,

    override val description: String = "",

    override val price: Float,

    override val original_price: Float,

    override val card_discount: Float,

    override val picture: String = "",

    override val picture_catalog: String = "",

    override val isActive: Boolean = true,

    @Json(name = "filter_colors")
    val filterColors: Set<Int> // List binded colors ids
    
) : ProductVariant {

    override fun toString(): String = name
}
