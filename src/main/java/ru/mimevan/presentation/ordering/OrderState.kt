/*
 * Either Initial, or Success carrying the order id and the accepted order data.
 */
package ru.mimevan.presentation.ordering

import ru.mimevan.data.ordering.AcceptedOrder

sealed class OrderState {
     object Initial : OrderState()
     data class Success(val orderId: Long, val data: AcceptedOrder) : OrderState()
}
