package app.analytics

import ru.mimevan.data.AddProductEntry
import ru.mimevan.model.Cart

/**
 * Приёмник событий аналитики: просмотры, избранное, корзина, оформление и покупка.
 * Реализации — трекеры конкретных SDK и [CompositeTracker], рассылающий события им всем.
 */
interface AnalyticsTracker {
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
        extra1: String?,
        extra2: String?
    )

    fun onItemSelected(position: Int, id: String)

    fun onPriceChanged(productId: Long, colorId: Long, sizeId: Long, price: Double)

    /** Новое содержимое корзины; каждый вызов — свежий объект Cart. */
    fun onCartUpdated(cart: Cart)

    fun onCategoryViewed(categoryId: String)

    fun flush()
}

/** Категория товара для событий аналитики. */
class CategoryPath(val category: String)
