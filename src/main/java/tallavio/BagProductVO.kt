/*
 * Immutable display state for one product row in a category block; the selected color and size
 * values may be null.
 */
package tallavio

data class BagProductVO(
    val id: Long,
    val title: String,
    val price: Float,
    val priceTotal: Float,
    val count: Int,
    val imageUrl: String,
    val isVisible: Boolean,
    val isSelected: Boolean,
    val isRadioSelection: Boolean,
    val selectedColorName: String?,
    val selectedColorImageUrl: String?,
    val selectedSizeName: String?
)
