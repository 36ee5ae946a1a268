/*
 * Sends shopping events to AppsFlyer. Each implemented tracking call builds a parameter map and
 * passes it to logEvent. The map uses mostly AppsFlyer's predefined parameter names plus a few
 * custom af_ keys. logEvent reports the map through the shared AppsFlyerLib instance with the
 * stored application context, then writes it to AppLogger at info level. Wherever a currency is
 * sent, it is the fixed string "RUB". The calls grouped as empty overrides do nothing, so those
 * events never reach AppsFlyer from this class.
 */
package app.analytics

import android.content.Context
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import logging.AppLogger
import ru.mimevan.data.AddProductEntry
import ru.mimevan.model.Cart
import ru.mimevan.model.toSmallJson

internal class AppsFlyerTracker(private val appContext: Context) : AnalyticsTracker {
    init {
        // The debug flag is set on the library's process-wide singleton, so creating this tracker
        // turns SDK debug logging off for every caller, not just this instance.
        AppsFlyerLib.getInstance().setDebugLog(false)
    }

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
        // Only the product id is reported; colour, size, prices, name and category path are
        // dropped.
        logEvent(
            AFInAppEventType.CONTENT_VIEW,
            mapOf(
                AFInAppEventParameterName.CONTENT_TYPE to "product",
                AFInAppEventParameterName.CONTENT_ID to productId
            )
        )
    }

    override fun trackCheckoutStarted(cart: Cart) {
        // Checkout start is reported as the payment-info event with success fixed to true, and
        // nothing from the cart is sent.
        logEvent(
            AFInAppEventType.ADD_PAYMENT_INFO,
            mapOf(AFInAppEventParameterName.SUCCESS to true)
        )
    }

    override fun trackAddToWishlist(
        productId: Long,
        colorId: Long,
        sizeId: Long,
        price: Double,
        oldPrice: Double,
        desc: String
    ) {
        // Size, colour and old price have no predefined AppsFlyer parameter, so they go under
        // custom keys, the same ones trackAddToCart uses.
        logEvent(
            AFInAppEventType.ADD_TO_WISH_LIST,
            mapOf(
                AFInAppEventParameterName.CONTENT_TYPE to "product",
                AFInAppEventParameterName.CONTENT_ID to productId,
                "af_size_id" to sizeId,
                "af_color_id" to colorId,
                AFInAppEventParameterName.CURRENCY to "RUB",
                AFInAppEventParameterName.PRICE to price,
                "af_old_price" to oldPrice,
                AFInAppEventParameterName.DESCRIPTION to desc
            )
        )
    }

    override fun trackAddToCart(product: AddProductEntry) {
        logEvent(
            AFInAppEventType.ADD_TO_CART,
            mapOf(
                AFInAppEventParameterName.CONTENT_TYPE to "product",
                AFInAppEventParameterName.CONTENT_ID to product.productId,
                AFInAppEventParameterName.QUANTITY to product.count,
                AFInAppEventParameterName.CURRENCY to "RUB",
                AFInAppEventParameterName.DESCRIPTION to product.desc,
                AFInAppEventParameterName.PRICE to product.price,
                "af_old_price" to product.oldPrice,
                "af_size_id" to product.sizeId,
                "af_color_id" to product.colorId,
                "af_defective_id" to product.defectiveId
            )
        )
    }

    override fun trackCheckoutInitiated(cart: Cart) {
        // The cart is turned into the content parameter by toSmallJson; no revenue is sent at this
        // step.
        logEvent(
            AFInAppEventType.INITIATED_CHECKOUT,
            mapOf(
                AFInAppEventParameterName.CONTENT_TYPE to "cart",
                AFInAppEventParameterName.CURRENCY to "RUB",
                AFInAppEventParameterName.CONTENT to cart.toSmallJson()
            )
        )
    }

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
        // Revenue is cart.amountWithDiscount, not the total argument, and the contact, delivery
        // and comment arguments are not sent.
        logEvent(
            AFInAppEventType.PURCHASE,
            mapOf(
                AFInAppEventParameterName.REVENUE to cart.amountWithDiscount,
                AFInAppEventParameterName.CONTENT_TYPE to "order",
                AFInAppEventParameterName.QUANTITY to cart.productsCount,
                AFInAppEventParameterName.ORDER_ID to orderId,
                AFInAppEventParameterName.CURRENCY to "RUB"
            )
        )
    }

    // endregion

    // region Private Other Methods

    private fun logEvent(eventName: String, params: Map<String, Any?>) {
        // The event is reported before it is logged. The header ends with an explicit newline, and
        // each parameter follows on its own line indented by two spaces, so an event with two
        // parameters logs three lines.
        AppsFlyerLib.getInstance().logEvent(appContext, eventName, params)
        val message = buildString {
            append("AppsFlyer event: $eventName\n")
            for ((key, value) in params) {
                appendLine("  $key: $value")
            }
        }
        AppLogger.info(message)
    }

    // endregion

    // region Empty Override Methods

    override fun onItemSelected(position: Int, id: String) = Unit

    /**
     * These overrides exist only to satisfy the interface: list clicks, list items, favourite
     * removal, cart updates, category views and cart clearing are not reported to AppsFlyer.
     */
    override fun trackListItem(item: AnalyticsTracker.TrackedItem) = Unit

    override fun trackFavoriteRemoved(productId: Long, colorId: Long, sizeId: Long, price: Double) = Unit

    override fun onCartUpdated(cart: Cart) = Unit

    override fun onCategoryViewed(categoryId: String) = Unit

    override fun trackCartCleared() = Unit

    // endregion

    companion object
}
