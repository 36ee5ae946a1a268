/*
 * Holds one delivery time slot parsed from the server through DeliveryTimeEntryJsonAdapter; only
 * the description is required, and the time and interval id stay null when not sent.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Интервал доставки внутри дня: время начала (epoch seconds) и id интервала уходят в заказ, если
 * сервер их прислал; toString возвращает только description для списков выбора.
 */
@JsonClass(generateAdapter = true)
data class DeliveryTimeEntry(
        @Json(name = "time") val epochSecond: Long? = null,
        @Json(name = "interval_id") val intervalId: Int? = null,
        @Json(name = "description") val description: String
) {
    override fun toString(): String {
        return description
    }
}
