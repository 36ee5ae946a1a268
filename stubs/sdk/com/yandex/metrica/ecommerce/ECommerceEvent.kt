// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica), which no reachable registry serves.
package com.yandex.metrica.ecommerce

/** An e-commerce event to report: its type and what it is about. */
class ECommerceEvent private constructor(val type: String, val subject: Any) {
    override fun toString(): String = "$type: $subject"

    companion object {
        /**
         * The referrer is dropped here; the SDK's event carries it along with the product.
         */
        @JvmStatic
        fun showProductDetailsEvent(product: ECommerceProduct, referrer: ECommerceReferrer?): ECommerceEvent =
            ECommerceEvent("show product details", product)

        @JvmStatic
        fun addCartItemEvent(item: ECommerceCartItem): ECommerceEvent = ECommerceEvent("add cart item", item)

        @JvmStatic
        fun removeCartItemEvent(item: ECommerceCartItem): ECommerceEvent = ECommerceEvent("remove cart item", item)

        @JvmStatic
        fun beginCheckoutEvent(order: ECommerceOrder): ECommerceEvent = ECommerceEvent("begin checkout", order)

        @JvmStatic
        fun purchaseEvent(order: ECommerceOrder): ECommerceEvent = ECommerceEvent("purchase", order)
    }
}
