/*
 * Defines the sink that screens call for product view, wishlist, cart, checkout and purchase
 * events. The companion adds two static helpers that build the shared product id and compare
 * carts. Implementations decide what each event sends, and the helpers need no tracker instance.
 */
package app.analytics

import ru.mimevan.data.AddProductEntry
import ru.mimevan.model.Cart

/**
 * Приёмник событий аналитики: просмотры, избранное, корзина, оформление и покупка.
 * Реализации — трекеры конкретных SDK и [CompositeTracker], рассылающий события им всем.
 */
interface AnalyticsTracker {
    /**
     * colorId and sizeId may be null here, while the wishlist and favourite events require both;
     * externalProductId turns a null into 0.
     */
    fun trackProductView(
        productId: Long,
        colorId: Long?,
        sizeId: Long?,
        price: Double,
        oldPrice: Double,
        name: String,
        categoryPath: CategoryPath?
    )

    fun trackCheckoutStarted(cart: Cart)

    fun trackAddToWishlist(
        productId: Long,
        colorId: Long,
        sizeId: Long,
        price: Double,
        oldPrice: Double,
        desc: String
    )

    fun trackFavoriteRemoved(productId: Long, colorId: Long, sizeId: Long, price: Double)

    fun trackAddToCart(product: AddProductEntry)

    fun trackCheckoutInitiated(cart: Cart)

    fun trackPurchase(
        orderId: Long,
        cart: Cart,
        total: Double,
        email: String,
        phone: String,
        subscribed: Boolean,
        cityOrder: String,
        orderComment: String,
        deliveryType: String,
        courierAddress: String?,
        pickupAddress: String?
    )

    fun onItemSelected(position: Int, id: String)

    fun trackListItem(item: TrackedItem)

    /** Новое содержимое корзины; каждый вызов — свежий объект Cart. */
    fun onCartUpdated(cart: Cart)

    fun onCategoryViewed(categoryId: String)

    /** The user cleared the cart. */
    fun trackCartCleared()

    /** An entry of a list that was shown; no tracker reports these yet. */
    class TrackedItem

    /**
     * isCartEqual compares ordered lists of (id, count, price) triples. The same products in
     * another order therefore count as different carts, and so do one line of a product versus the
     * same product split into two lines. Example: products 12/3/none ×2 and 7/1/4 ×1 give
     * [("12x3x0", 2, p1), ("7x1x4", 1, p2)].
     */
    companion object {
        /**
         * The product's id in the shop's catalog systems: product, colour and size ids joined with "x",
         * a missing colour or size as 0 (as ProductInCart.fullId), e.g. "12x3x0".
         */
        fun externalProductId(productId: Long, colorId: Long?, sizeId: Long?): String =
            listOf(productId, colorId ?: 0L, sizeId ?: 0L).joinToString("x")

        /** Whether two carts hold the same products, in the same counts and at the same prices. */
        fun isCartEqual(first: Cart, second: Cart): Boolean =
            first.products.map { Triple(externalProductId(it.id, it.color_id, it.size_id), it.count, it.price) } ==
                second.products.map { Triple(externalProductId(it.id, it.color_id, it.size_id), it.count, it.price) }
    }
}

/** Категория товара для событий аналитики. */
class CategoryPath(val category: String)
