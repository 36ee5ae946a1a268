/*
 * Header strip data, where each item becomes one clickable tile in TallavioFragment.
 */
package tallavio

data class HeaderVO(
    val items: List<Item>
) {
    data class Item(
        val id: Int,
        val imageUrl: String,
        val productsSelected: Int,
        val totalPrice: Float
    )
}
