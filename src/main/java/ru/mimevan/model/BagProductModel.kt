/*
 * Holds one bag entry: a product with a mutable count, a selection flag and the chosen color, size
 * and chassis ids. Price and display names are derived from those ids on every read.
 */
package ru.mimevan.model

import ru.mimevan.model.product.DetailedProduct
import ru.mimevan.model.product.getPrice
import ru.mimevan.model.product.getSizesForColorId

data class BagProductModel(
    val product: DetailedProduct,
    var count: Int,
    var isSelected: Boolean,
    val isRadioSelection: Boolean,

    var selectedColorId: Long,
    var selectedSizeId: Long,
    var selectedChassisId: Long
) {

    val id: Long
        get() = product.id

    val price get() =
        product.getPrice(false, selectedColorId, selectedSizeId, selectedChassisId)

    /**
     * A zero or negative id means no choice and yields null, as does an id missing from the
     * product's colors.
     */
    val selectedColorImageUrl: String?
        get() = if (selectedColorId > 0)
            product.colors.firstOrNull { it.id == selectedColorId }?.picture_catalog
        else
            null

    val selectedColorName: String?
        get() = if (selectedColorId > 0)
            product.colors.firstOrNull { it.id == selectedColorId }?.name
        else
            null

    val selectedSizeName get() = if (selectedSizeId > 0)
        /**
         * Sizes are searched only among those of the selected color.
         */
        product.getSizesForColorId(selectedColorId).firstOrNull { it.id == selectedSizeId }?.name
    else
        null

    val isSelectedOrRadio get(): Boolean = isSelected || isRadioSelection
}
