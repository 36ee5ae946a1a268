package ru.mimevan.data.cart

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Тело запроса "добавить корзину в последний заказ": номер заказа, город доставки и товары
 * корзины.
 */
@Serializable
data class MoveCartToLastOrderRequest(
    @SerialName("last_order_id") val lastOrderId: String,
    @SerialName("city_code") val cityCode: String,
    @SerialName("reg_code") val regCode: String,
    val items: List<Item>,
) {
    /** Товар корзины; 0 в id цвета, размера или уценки — не выбран. */
    @Serializable
    data class Item(
        val count: Int,
        @SerialName("color_id") val colorId: Long,
        @SerialName("size_id") val sizeId: Long,
        @SerialName("product_id") val productId: Long,
        @SerialName("defective_id") val defectiveId: Long,
    )
}
