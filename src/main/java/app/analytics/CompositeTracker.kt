/*
 * Forwards every AnalyticsTracker call to each tracker in list, one after another in list order
 * and with the arguments unchanged, so the app can report to several back ends through one
 * tracker. Nothing is caught, so an exception from one tracker skips the trackers after it for
 * that event and reaches the caller. With an empty list, every call does nothing.
 */
package app.analytics

import ru.mimevan.data.AddProductEntry
import ru.mimevan.model.Cart

internal class CompositeTracker(private val list: List<AnalyticsTracker>) : AnalyticsTracker {
    override fun trackFavoriteRemoved(productId: Long, colorId: Long, sizeId: Long, price: Double) {
        for (tracker in list) {
            tracker.trackFavoriteRemoved(productId, colorId, sizeId, price)
        }
    }

    override fun onItemSelected(position: Int, id: String) {
        for (tracker in list) {
            tracker.onItemSelected(position, id)
        }
    }


    override fun trackProductView(
        productId: Long,
        colorId: Long?,
        sizeId: Long?,
        price: Double,
        oldPrice: Double,
        name: String,
        categoryPath: CategoryPath?
    ) {
        for (tracker in list) {
            tracker.trackProductView(productId, colorId, sizeId, price, oldPrice, name, categoryPath)
        }
    }

    override fun trackAddToCart(product: AddProductEntry) {
        for (tracker in list) {
            tracker.trackAddToCart(product)
        }
    }

    override fun trackListItem(item: AnalyticsTracker.TrackedItem) {
        for (tracker in list) {
            tracker.trackListItem(item)
        }
    }

    override fun trackAddToWishlist(
        productId: Long,
        colorId: Long,
        sizeId: Long,
        price: Double,
        oldPrice: Double,
        desc: String
    ) {
        for (tracker in list) {
            tracker.trackAddToWishlist(productId, colorId, sizeId, price, oldPrice, desc)
        }
    }

    /**
     * Every argument is forwarded, but each receiving tracker picks what it uses; the AppsFlyer
     * and YandexMetrica trackers here send only the order id and values taken from the cart.
     */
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
        for (tracker in list) {
            tracker.trackPurchase(
                orderId,
                cart,
                total,
                email,
                phone,
                subscribed,
                cityOrder,
                orderComment,
                deliveryType,
                courierAddress,
                pickupAddress
            )
        }
    }

    override fun trackCheckoutInitiated(cart: Cart) {
        for (tracker in list) {
            tracker.trackCheckoutInitiated(cart)
        }
    }

    /**
     * Checkout started and checkout initiated are separate calls, and each tracker decides which
     * of them it reports.
     */
    override fun trackCheckoutStarted(cart: Cart) {
        for (tracker in list) {
            tracker.trackCheckoutStarted(cart)
        }
    }


    /**
     * YandexMetricaTracker compares each cart with the one from its previous call, so cart updates
     * must pass through in the order the cart actually changed.
     */
    override fun onCartUpdated(cart: Cart) {
        for (tracker in list) {
            tracker.onCartUpdated(cart)
        }
    }

    override fun onCategoryViewed(categoryId: String) {
        for (tracker in list) {
            tracker.onCategoryViewed(categoryId)
        }
    }


    override fun trackCartCleared() {
        for (tracker in list) {
            tracker.trackCartCleared()
        }
    }
}
