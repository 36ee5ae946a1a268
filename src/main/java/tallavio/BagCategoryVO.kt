/*
 * Immutable display state for one category block, which TallavioFragment renders and keys by id.
 */
package tallavio

data class BagCategoryVO(
    val id: Int,
    val title: String,
    val description: String,
    val products: List<BagProductVO>,
    val isExpanded: Boolean,
    val isExpandCollapseButtonVisible: Boolean,
    val hiddenListSize: Int,
    val hiddenMinPrice: Float,
    val hiddenMaxPrice: Float
)
