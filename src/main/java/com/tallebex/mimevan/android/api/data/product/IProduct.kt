/*
 * Common contract for a catalogue product. It covers identity, prices, images, preferred and
 * origin option IDs, badges and a defective ID. It also has index lookups into colours, sizes and
 * chassis, and option-aware price queries.
 */
package com.tallebex.mimevan.android.api.data.product

import ru.mimevan.model.Catalog

interface IProduct {

    val id: Long

    /**
     * Mutable, so reassigning it also changes isAvailableAddToFavorites and the descriptor built
     * from this product.
     */
    var catalogId: Int

    val vendor: String

    val title: String

    val price: Double

    val oldPrice: Double

    val discount: Double

    val previewImageUrlSmall: String

    val previewImageUrlBig: String

    val preferredColorId: Long

    val preferredSizeId: Long

    val originColorId: Long

    val originSizeId: Long

    val categoryName: String

    val badges: ProductBadges

    val defectiveId: Long

    fun getColorByIndex(index: Int): ProductOptions.Common?

    fun getSizeByIndex(colorIndex: Int, sizeIndex: Int): ProductOptions.Size?

    fun getChassisByIndex(index: Int): ProductOptions.Common?

    fun hasCardDiscount(colorId: Long): Boolean

    fun getOldPrice(colorId: Long, sizeId: Long, chassisId: Long): Double

    fun getPrice(isRegularUser: Boolean, colorId: Long, sizeId: Long, chassisId: Long): Double

    fun getMatchColorsByFilterIds(selectedColorFilterIds: Set<Int>): List<IProductOption>

    /**
     * Both conditions must hold: the catalog is not Catalog.DEFECTED and defectiveId is 0. A
     * defective item therefore can never be favourited.
     */
    val isAvailableAddToFavorites: Boolean
        get() = catalogId != Catalog.DEFECTED.id && defectiveId == 0L

}
