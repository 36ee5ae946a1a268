/*
 * Outcome of sending an order: success flag, order id and error types.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendOrderResult(
    @Json(name = "success") val success: Boolean,
    @Json(name = "orderId") val orderId: Long,
    @Json(name = "errors") val errors: List<ServErrorType>,
    val stringRepresentation: String
)
