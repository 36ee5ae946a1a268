/*
 * Holds the order-creation settings read from JSON: delivery cost and price thresholds, pickup and
 * map flags, total weight, city-centre coordinates, payment methods for courier and self-delivery,
 * and the city delivery distance texts. Moshi generates an adapter for the outer class and for the
 * nested CityDeliveryDistanceInfo, and the outer adapter calls the nested one for the
 * "city_delivery_km_info" object.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.mimevan.data.PaymentMethod
import ru.mimevan.util.IntToBool

/**
 * With the generated adapter, useOwnPickupPoints and useMapForDelivery fall back to false when
 * their keys are absent. Every other property has no default and is non-null, so a missing or null
 * key makes parsing throw instead of producing an object. kmInsideDistance is read as a String,
 * not a number.
 */
@JsonClass(generateAdapter = true)
data class ParamsForCreationAnOrder(
    // Стоимость доставки
    @Json(name = "delivery_cost")
    val deliveryCost: Double,

    /**
     * Минимальная сумма покупки для доставки.
     */
    @Json(name = "delivery_cost_from_price")
    val minOrderPriceForDelivery: Double,

    /**
     * Минимальная сумма покупки для бесплатной доставки.
     */
    @Json(name = "delivery_cost_before_price")
    val minOrderPriceForFreeDelivery: Double,

    /**
     * Минимальная сумма покупки для самовывоза.
     */
    @Json(name = "min_cost_for_pickup")
    val minOrderPriceForPickup: Double,

    /**
     * Минимальная сумма покупки для курьерской доставки.
     */
    @Json(name = "min_cost_for_courier_delivery")
    val minOrderPriceForCourierDelivery: Double,

    @Json(name = "use_own_pickup_points")
    @IntToBool
    val useOwnPickupPoints: Boolean = false,

    @Json(name = "use_map_for_delivery")
    @IntToBool
    val useMapForDelivery: Boolean = false,

    @Json(name = "total_weight")
    val totalWeight: Double,

    @Json(name = "city_center_latitude")
    val cityCenterLatitude: Double,

    @Json(name = "city_center_longitude")
    val cityCenterLongitude: Double,

    /**
     * Способы оплаты при курьерской доставке
     */
    @Json(name = "courier_payment_methods")
    val courierPaymentMethods: List<PaymentMethod>,

    /**
     * Способы оплаты при самовывозе
     */
    @Json(name = "self_delivery_payment_methods")
    val selfDeliveryPaymentMethods: List<PaymentMethod>,

    @Json(name = "city_delivery_km_info")
    val cityDeliveryDistanceInfo: CityDeliveryDistanceInfo,

    @Json(name = "form_for_region")
    @IntToBool
    val formForRegion: Boolean
) {
    /**
     * Расстояние доставки по городу и тексты для адресов внутри и за пределами зоны
     */
    @JsonClass(generateAdapter = true)
    data class CityDeliveryDistanceInfo(
        @Json(name = "km_inside_distance")
        val kmInsideDistance: String,

        @Json(name = "text_inside_area")
        val textInsideArea: String,

        @Json(name = "text_outside_area")
        val textOutsideArea: String
    )
}
