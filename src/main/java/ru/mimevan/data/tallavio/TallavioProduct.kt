/*
 * Holds one product entry as read from JSON: a nested DetailedProduct, an image URL and a numeric
 * active flag. Its getters read through to those values.
 */
package ru.mimevan.data.tallavio

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.mimevan.model.product.DetailedProduct
import ru.mimevan.model.product.getTitle

@JsonClass(generateAdapter = true)
data class TallavioProduct(
    @Json(name = "tovar_min_info")
    val product: DetailedProduct,
    @Json(name = "tovar_img") val imageUrl: String,
    @Json(name = "show_tovar_as_active") val _isSelected: Int
) {
    val id: Long get() = product.id
    val title: String get() = product.getTitle()
    /**
     * Only the value 1 counts as selected; 0, 2 or any other number gives false.
     */
    val isSelected get() = _isSelected == 1

    /**
     * Holds the color, size and set ids, which TallavioProduct_IdsJsonAdapter reads and writes.
     */
    @JsonClass(generateAdapter = true)
    data class Ids(
        @Json(name = "color_id") val colorId: Int,
        @Json(name = "size_id") val sizeId: Int,
        @Json(name = "komplekt_id") val setId: Int
    )
}
