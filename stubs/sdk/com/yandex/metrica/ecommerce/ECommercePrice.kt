// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica), which no reachable registry serves.
package com.yandex.metrica.ecommerce

/** A price, in its fiat amount. */
class ECommercePrice(val fiat: ECommerceAmount) {
    override fun toString(): String = fiat.toString()
}
