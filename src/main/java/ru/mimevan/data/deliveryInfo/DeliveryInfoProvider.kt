/*
 * Declares a callback-based delivery lookup: for a city code and cart items, the listener receives
 * pickup and courier Info.
 */
package ru.mimevan.data.deliveryInfo

import cart.CartItemRequest

internal interface DeliveryInfoProvider {

    fun requestInfo(cityCode: String, products: List<CartItemRequest>, listener: Listener)
    interface Listener {
        fun onDeliveryInfoReady(pickupInfo: Info, courierInfo: Info)
    }
    data class Info(val date: String, val cost: String, val costNum: Int)
}
