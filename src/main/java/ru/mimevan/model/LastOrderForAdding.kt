/*
 * Holds an order record mapped from snake_case JSON keys; every field is nullable, and amount
 * defaults to 0 when omitted from the constructor.
 */
package ru.mimevan.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LastOrderForAdding(@Json(name = "order_id") val orderId: String? = null,
                              @Json(name = "full_order_id") val fullOrderId: String? = null,
                              @Json(name = "delivery_date") val deliveryDate: String? = null,
                              @Json(name = "amount") val amount: Int? = 0)
