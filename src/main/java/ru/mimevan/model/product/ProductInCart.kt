/*
 * Moshi-generated adapters map a cart item's snake_case JSON onto ProductInCart and its nested
 * Gift, Color and Size types. The lazy fullId and fullName both match color_id against colors, and
 * fullId then looks up the size under that color's id.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonClass
import ru.mimevan.data.ProductActivityState
import ru.mimevan.util.FallbackToJsonObject

/**
 * When gifts, colors or sizes are absent from the JSON, they default to empty, so the lookups
 * below find nothing rather than failing.
 */
@JsonClass(generateAdapter = true)
data class ProductInCart(
        val id: Long,
        val defective_id: Long,
        val name: String,
        val picture: String,
        val category_id: String,
        val category_name: String,
        val count: Int,
        val price: Float,
        val old_price: Float,
        val percent_discount: Float,
        val color: String,
        val color_id: Long,
        val size: String,
        val size_id: Long,
        val complex: String,
        val complex_id: Long,
        val max_count: Int,
        val status: ProductActivityState,
        val gifts: List<Gift> = emptyList(),
        val colors: List<Color> = emptyList(),
        @FallbackToJsonObject val sizes: Map<String, Sizes> = emptyMap()
) {

    @JsonClass(generateAdapter = true)
    data class Gift(
            val id: Long,
            val name: String,
            val count: Int
    )

    @JsonClass(generateAdapter = true)
    data class Color(
            val id: Long,
            val name: String,
            val picture: String,
            val price: Float,
            val old_price: Float,
            val percent_discount: Float
    )

    @JsonClass(generateAdapter = true)
    data class Size(
            val id: Long,
            val color_id: Long,
            val size: String,
            val price: Float,
            val old_price: Float,
            val percent_discount: Float
    )  {
        /**
         * A Size prints as its bare size label.
         */
        override fun toString(): String {
            return size
        }
    }

    // "productId x colorId x sizeId", with 0 for a color or size that is not found
    val fullId: String by lazy {
        val colorId = colors.find { it.id == color_id }
        // The size is searched only within the matched color's entry, so an unmatched color forces
        // a 0 size too. For example, id 5, color 3 found, size 7 absent gives "5x3x0".
        val sizeId = colorId?.let { sizes[it.id.toString()] }?.list?.find { it.id == size_id }
        listOf(id, colorId?.id ?: 0L, sizeId?.id ?: 0L).joinToString("x")
    }

    val fullName: String by lazy {
        val color = colors.find { it.id == color_id }
        // listOfNotNull drops a missing color, leaving fullName as just name.
        listOfNotNull(name, color?.name).joinToString(" ")
    }
}
