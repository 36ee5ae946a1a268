/*
 * Reports product views, checkout start, purchases and cart changes to YandexMetrica as e-commerce
 * events, and writes each event to AppLogger at debug level; the other tracking calls do nothing.
 * The companion helpers build every product, cart item and price, with all amounts in RUB. Product
 * views use a SKU made by joinIds, while cart items use the cart product's fullId. onCartUpdated
 * keeps the previous cart in instance fields and turns the change between two successive carts
 * into add and remove events.
 */
package app.analytics

import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.ecommerce.ECommerceAmount
import com.yandex.metrica.ecommerce.ECommerceCartItem
import com.yandex.metrica.ecommerce.ECommerceEvent
import com.yandex.metrica.ecommerce.ECommerceOrder
import com.yandex.metrica.ecommerce.ECommercePrice
import com.yandex.metrica.ecommerce.ECommerceProduct
import logging.AppLogger
import ru.mimevan.data.AddProductEntry
import ru.mimevan.model.Cart
import kotlin.math.abs

internal class YandexMetricaTracker : AnalyticsTracker {

    /**
     * Cart passed to the previous onCartUpdated call, used as the baseline for the next diff.
     */
    private var lastCart: Cart? = null
    private var isFirstCall = true

    // region AnalyticsTracker Override Methods

    override fun trackProductView(
        productId: Long,
        colorId: Long?,
        sizeId: Long?,
        price: Double,
        oldPrice: Double,
        name: String,
        categoryPath: CategoryPath?
    ) {
        val product = createProduct(
            joinIds(productId, colorId, sizeId), name, price, oldPrice, categoryPath
        )
        // No referrer is attached to the product-details event.
        val event = ECommerceEvent.showProductDetailsEvent(product, null)
        YandexMetrica.reportECommerce(event)
        AppLogger.debug(event.toString())
    }

    override fun trackCheckoutStarted(cart: Cart) {
        val order = ECommerceOrder("", buildItems(cart))
        val event = ECommerceEvent.beginCheckoutEvent(order)
        YandexMetrica.reportECommerce(event)
        AppLogger.debug(event.toString())
    }

    override fun onItemSelected(position: Int, id: String) = Unit

    override fun trackAddToCart(product: AddProductEntry) = Unit

    override fun trackListItem(item: AnalyticsTracker.TrackedItem) = Unit

    override fun trackAddToWishlist(
        productId: Long,
        colorId: Long,
        sizeId: Long,
        price: Double,
        oldPrice: Double,
        desc: String
    ) = Unit

    override fun trackFavoriteRemoved(productId: Long, colorId: Long, sizeId: Long, price: Double) = Unit

    override fun trackCheckoutInitiated(cart: Cart) = Unit

    override fun trackPurchase(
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
    ) {
        // The order id becomes the order's string identifier; total and the contact and delivery
        // arguments are not reported.
        val order = ECommerceOrder(orderId.toString(), buildItems(cart))
        val event = ECommerceEvent.purchaseEvent(order)
        YandexMetrica.reportECommerce(event)
        AppLogger.debug(event.toString())
    }

    // The first call only remembers the cart; later calls report the per-item quantity changes
    override fun onCartUpdated(cart: Cart) {
        if (isFirstCall) {
            lastCart = cart
            isFirstCall = false
            return
        }
        // Snapshots compare by sku only, so toSet keeps one entry per sku: the first one if a cart
        // lists the same sku twice.
        val before = lastCart?.products?.map {
            CartItemSnapshot(it.fullId, it.fullName, it.price, it.old_price, it.count, it.category_name)
        }?.toSet().orEmpty()
        val after = cart.products.map {
            CartItemSnapshot(it.fullId, it.fullName, it.price, it.old_price, it.count, it.category_name)
        }.toSet()

        (before + after).map { item ->
            item to ((after.find { it.sku == item.sku }?.count ?: 0)
                    - (before.find { it.sku == item.sku }?.count ?: 0))
        }.filter {
            // Example: before is A count 2 and B count 1, after is A count 3 and C count 1. The
            // union keeps before's A, so A's name and prices come from the old cart. The diffs are
            // A +1, B -1 and C +1, giving add A quantity 1, remove B quantity 1 and add C quantity
            // 1. Unchanged items give 0 and are dropped here.
            it.second != 0
        }.map { (item, diff) ->
            createCartItem(
                item.sku,
                item.name,
                item.price.toDouble(),
                item.oldPrice.toDouble(),
                abs(diff),
                CategoryPath(item.category)
            ) to diff
        }.forEach { (cartItem, diff) ->
            val event = when {
                // The quantity sent is abs(diff), so the sign only chooses add or remove; the
                // filter above means the else branch is never reached.
                diff > 0 -> ECommerceEvent.addCartItemEvent(cartItem)
                diff < 0 -> ECommerceEvent.removeCartItemEvent(cartItem)
                else -> throw IllegalStateException("Cart diff is 0")
            }
            YandexMetrica.reportECommerce(event)
            AppLogger.debug(event.toString())
        }
        // The baseline moves only after every event is sent; if reporting throws, the old cart
        // stays and the next call diffs against it.
        lastCart = cart
    }

    override fun onCategoryViewed(categoryId: String) = Unit

    override fun trackCartCleared() = Unit

    //endregion

    // region Private Other Methods

    private fun buildItems(cart: Cart): List<ECommerceCartItem> = cart.products.map {
        createCartItem(
            it.fullId, it.fullName, it.price.toDouble(), it.old_price.toDouble(), it.count,
            CategoryPath(it.category_name)
        )
    }

    // endregion

    private class CartItemSnapshot(
        val sku: String,
        val name: String,
        val price: Float,
        val oldPrice: Float,
        val count: Int,
        val category: String
    ) {
        /**
         * Equality and hash use only sku, so find and the set union in onCartUpdated match the
         * same item across carts even when its count or price changed.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is CartItemSnapshot) return false
            return other.sku == sku
        }

        override fun hashCode(): Int = sku.hashCode()

        override fun toString(): String = "$sku: '$name'"
    }

    companion object {
        /**
         * The item's revenue price is the actual price, not the old one, and the count becomes a
         * Double quantity.
         */
        fun createCartItem(
            sku: String,
            name: String,
            price: Double,
            oldPrice: Double,
            count: Int,
            categoryPath: CategoryPath?
        ): ECommerceCartItem = ECommerceCartItem(
            createProduct(
                sku, name, price, oldPrice, categoryPath
            ), createPrice(price), count.toDouble()
        )

        fun createProduct(
            sku: String,
            name: String,
            price: Double,
            oldPrice: Double,
            categoryPath: CategoryPath?
        ): ECommerceProduct = ECommerceProduct(sku).apply {
            setName(name)
            // Only categoryPath.category is set, as a one-element path; a null categoryPath leaves
            // the path unset.
            categoryPath?.let { setCategoriesPath(listOf(it.category)) }
            setActualPrice(createPrice(price))
            setOriginalPrice(createPrice(oldPrice))
        }

        fun createPrice(price: Double): ECommercePrice = ECommercePrice(ECommerceAmount(price, "RUB"))

        /**
         * A missing colour or size becomes 0: product 12 with colour null and size 5 gives
         * "12x0x5".
         */
        fun joinIds(productId: Long, colorId: Long?, sizeId: Long?): String = buildString {
            append(listOf(productId, colorId ?: 0L, sizeId ?: 0L).joinToString("x"))
        }
    }
}
