// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica), which no reachable registry serves.
package com.yandex.metrica.ecommerce

/** An order by its id, with its cart lines. */
class ECommerceOrder(val identifier: String, val cartItems: List<ECommerceCartItem>) {
    override fun toString(): String = "order '$identifier' $cartItems"
}
