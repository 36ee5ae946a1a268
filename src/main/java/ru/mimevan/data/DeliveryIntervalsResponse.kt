/*
 * Models the delivery-intervals payload for Moshi: a wrapper holds one Data, whose courier and
 * pickup lists hold schedule entries made of two integer ids and a list of DeliveryDayEntry days,
 * plus optional support info.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.data.ordering.DeliveryDayEntry

/**
 * Ответ API интервалов доставки.
 * Структура: data.courier_delivery[], data.pickup_delivery[]
 */
@JsonClass(generateAdapter = true)
data class DeliveryIntervalsResponse(
    @Json(name = "data") val data: Data,
) {
    /**
     * Both schedule lists are non-null and required; supportInfo alone may be absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "courier_delivery") val courierDeliverySchedules: List<DeliveryScheduleEntry>,
        @Json(name = "pickup_delivery") val pickupDeliverySchedules: List<DeliveryScheduleEntry>,
        @Json(name = "support_info") val supportInfo: SupportInfo?,
    )

    @JsonClass(generateAdapter = true)
    data class DeliveryScheduleEntry(
        @Json(name = "delivery_id") val deliveryId: Int,
        @Json(name = "tk_id") val tkId: Int,
        @Json(name = "days") val days: List<DeliveryDayEntry>,
    )

    /**
     * An object without a text key gets the empty-string default.
     */
    @JsonClass(generateAdapter = true)
    data class SupportInfo(
        val text: String = "",
    )
}
