// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica), which no reachable registry serves.
package com.yandex.metrica.ecommerce

/** A cart line: the product, its price and the quantity. */
class ECommerceCartItem(val product: ECommerceProduct, val revenue: ECommercePrice, val quantity: Double) {
    override fun toString(): String = "$product x$quantity"
}
