/*
 * Models a product row parsed from JSON by a generated Moshi adapter, and derives display values
 * from it. These include preview image URLs split from one comma-separated field, a title built
 * from prefix, vendor and model, and a full title that adds color and size names. getFullTitle
 * picks its ids from the arguments, then from the preferred ids, and for defective items from the
 * origin ids.
 */
package ru.mimevan.model.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.model.Catalog
import ru.mimevan.util.FallbackToJsonObject

@JsonClass(generateAdapter = true)
data class ProductInList(
    val id: Long,
    val typePrefix: String = "",
    val vendor: String = "",
    val model: String = "",
    val price: Float = 0f,
    val original_price: Float = 0f,
    val card_discount: Float = 0f,
    val preferred_picture_id: Long = 0,
    val preferred_size_id: Long = 0,
    val defective_id: Long = 0,
    val colors: List<ProductColor> = emptyList(),
    @FallbackToJsonObject
    val sizes: Map<Long, Map<Long, ProductSize>> = emptyMap(),
    val badges: List<BadgeEntry> = emptyList(),
    @Json(name = "defective_tovars")
    val defectiveProducts: List<ProductDefectiveVariant> = emptyList(),
    @Json(name = "cat_name")
    val categoryName: String = "",
    @Json(name = "picture")
    val _splitPreviewImageUrls: String = "",
    @Json(name = "picture_catalog")
    val catalogPictureUrl: String = "",
    val chassisOptions: List<ProductChassis> = emptyList(),
    @Json(name = "origin_tovar_color_id")
    val originColorId: Long = 0,
    @Json(name = "origin_tovar_size_id")
    val originSizeId: Long = 0,
) {
    /**
     * Not read from JSON, so it stays MAIN until the caller sets the catalog the item came from.
     */
    @Transient
    var catalogId: Int = Catalog.MAIN.id

    /**
     * Splits anew on each access, so "a.jpg,b.jpg" gives two entries.
     */
    val previewImageUrls: List<String>
        get() = _splitPreviewImageUrls.split(',').toMutableList()

    val previewImageUrlBig: String
        get() = if (previewImageUrls.isEmpty()) "" else previewImageUrls[0]

    val previewImageUrlSmall: String
        get() = if (catalogPictureUrl.isNotBlank()) catalogPictureUrl else previewImageUrlBig


    /**
     * Only items outside the defected catalog that are not defective variants can be added to
     * favorites.
     */
    val isAvailableAddToFavorites: Boolean
        get() = catalogId != Catalog.DEFECTED.id && defective_id == 0L

    val title: String
        get() {
            val title = StringBuilder()
            if (typePrefix.isNotBlank()) {
                title.append(typePrefix).append(" ")
            }
            if (vendor.isNotBlank()) {
                title.append(vendor).append(" ")
            }
            title.append(model)
            // Trim drops the trailing space left when the model is blank, so prefix "Bag" with an
            // empty vendor and model gives "Bag".
            return title.trim().toString()
        }

    fun getFullTitle(elementColorId: Long, elementSizeId: Long): String {
        var colorId = elementColorId
        var sizeId = elementSizeId
        if (colorId == 0L) {
            colorId = preferred_picture_id
        }
        if (sizeId == 0L) {
            sizeId = preferred_size_id
        }

        // For defective variants the origin ids replace both ids, including ids passed in
        // explicitly.
        if (defective_id != 0L) {
            colorId = originColorId
            sizeId = originSizeId
        }


        val fullTitle = StringBuilder(title)
        // Ids of zero or below skip the lookup, and a color id with no match adds nothing.
        if (colorId > 0) {
            colors.firstOrNull { colorId == it.id }?.let {
                fullTitle.append(" " + it.name)
            }
        }
        if (sizeId > 0) {
            // The size name is looked up with the resolved color id, not the argument.
            getSizeByColorIdSizeId(colorId, sizeId)?.let {
                fullTitle.append(" " + it.name)
            }
        }
        return fullTitle.toString()
    }

    fun getMatchColorsByFilterIds(selectedColorFilterIds: Set<Long>): List<ProductColor> {
        // keep colors whose filter_colors contain any of the selected filter ids
        return colors
            .filter { currentColor -> selectedColorFilterIds.any { currentColor.filter_colors.contains(it) } }
            .sortedBy { it.price }
    }
}
