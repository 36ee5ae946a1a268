package product

import app.productpage.components.BuyButtonState

/**
 * A titled section under the product page's main block, built from the product's additional
 * info (similar, related and kit products).
 */
sealed class ProductSection(val title: String) {
    /**
     * Products bought together as one group: their images joined by plus signs, a checkbox per
     * product, the total of the checked ones and a buy button for all of them (ProductGroup).
     */
    class Group(
        title: String,
        val items: List<Item>,
        val price: Int,
        val showPlus: Boolean,
        val buyButtonState: BuyButtonState
    ) : ProductSection(title) {
        /** One product of the group; a disabled one cannot be unchecked. */
        data class Item(
            val id: String,
            val imageUrl: String,
            val name: String,
            val price: Int,
            val isChecked: Boolean,
            val isEnabled: Boolean
        )
    }

    /** Products listed one per line (similar, related products): image, name and price; a tap opens one. */
    class TitleBlock(title: String, val items: List<MainData.TitleBlock>) : ProductSection(title)
}
