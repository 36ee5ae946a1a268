package ru.mimevan.data.cart

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Ответ на перенос корзины в последний заказ: номер заказа, если перенос удался. */
@Serializable
data class MoveCartToLastOrderResponse(
    @SerialName("order_id") val orderId: Long? = null,
)
