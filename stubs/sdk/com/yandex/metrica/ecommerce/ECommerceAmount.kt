// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica), which no reachable registry serves.
package com.yandex.metrica.ecommerce

/** A sum of money in a currency (ISO 4217 code). */
class ECommerceAmount(val amount: Double, val unit: String) {
    override fun toString(): String = "$amount $unit"
}
