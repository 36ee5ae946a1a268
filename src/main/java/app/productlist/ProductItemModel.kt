package app.productlist

import ru.mimevan.domain.model.Product

/**
 * productItem and promocodeText may be null, so consumers must handle their absence.
 */
data class ProductItemModel(
    val id: Long,
    val title: String,
    val imageUrl: String,
    val reviewsText: String,
    val rating: Float,
    val priceBlock: PriceBlock,
    val colorOptions: List<*>,
    val badgeUrls: List<*>,
    val canAddToFavorites: Boolean,
    val inFavorites: Boolean,
    val inCart: Boolean,
    val productItem: Product?,
    val bonusesText: String,
    val promocodeText: String?
) {
    /**
     * Sealed, so a `when` over price blocks must cover both the discount and the plain case.
     */
    sealed class PriceBlock {
        /**
         * The prices and discount are already formatted strings, while amount stays numeric.
         */
        class DiscountPriceBlock(
            val price: String,
            val originalPrice: String,
            val discount: String,
            val amount: Long
        ) : PriceBlock()
        class SimplePriceBlock(
            val price: String
        ) : PriceBlock()
    }
}
