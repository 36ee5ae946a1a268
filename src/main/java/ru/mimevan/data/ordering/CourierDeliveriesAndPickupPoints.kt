/*
 * Models a JSON object holding a list of courier delivery points and a nested object with the
 * minimum delivery cost and date.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CourierDeliveriesAndPickupPoints(
    @Json(name = "courier_delivery_list")
    val courierDeliveryPoints: List<PickupPoint>,
    @Json(name = "min_dates_costs_for_delivery")
    val minDatesCostsForDelivery: MinDatesCostsForDelivery
) {
    /**
     * Both values stay unparsed strings, and both keys must be present and non-null.
     */
    @JsonClass(generateAdapter = true)
    data class MinDatesCostsForDelivery(
        @Json(name = "min_delivery_cost")
        val minDeliveryCost: String,
        @Json(name = "min_delivery_date")
        val minDeliveryDate: String
    )
}
