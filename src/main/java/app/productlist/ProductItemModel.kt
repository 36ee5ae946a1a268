/*
 * Holds the data for one product list item, with counts already as strings, colors and badge URLs
 * as lists, favorite and cart flags, and the optional source Product. The price is shown either as
 * a discount block or as a single price.
 */
package app.productlist

import androidx.compose.ui.graphics.Color
import ru.mimevan.domain.model.Product

data class ProductItemModel(
    val id: Long,
    val title: String,
    val imgUrl: String,
    val reviewsCount: String,
    val rating: Float,
    val priceBlock: PriceBlock,
    val colors: List<Color>,
    val badgeUrls: List<String>,
    val canAddToFavorites: Boolean,
    val inFavorites: Boolean,
    val inCart: Boolean,
    val productItem: Product?,
    val bonusesCount: String,
    val promocodeText: String?
) {
    sealed class PriceBlock {
        /**
         * The prices and discount are already formatted strings; the discount shows in discountColor.
         */
        class DiscountPriceBlock(
            val priceText: String,
            val actualPriceText: String,
            val discountPercentText: String,
            val discountColor: Color
        ) : PriceBlock()
        /**
         * Used when only one price text is shown.
         */
        class SimplePriceBlock(
            val priceText: String
        ) : PriceBlock()
    }
}
