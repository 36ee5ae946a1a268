/*
 * Holds one order-history entry that Moshi parses from JSON, with snake_case keys mapped onto
 * properties and defaults used for absent keys. Payment and order status arrive as raw strings and
 * become enums on first read. Goods come as a string-keyed map and credit data as a list of
 * periods, both marked with the fallback annotation.
 */
package ru.mimevan.data.orderhistory

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.model.ordering.OrderStatus
import ru.mimevan.util.FallbackToJsonObject
import ru.mimevan.util.IntToBool

@JsonClass(generateAdapter = true)
data class OrderHistoryEntryInfo(
        @Json(name = "order_id") var mOrderId: Int = 0,
        @Json(name = "order_status_id") val statusId: Int = 0,
        @Json(name = "zakaz_payment_status") val _paymentStatus: String = "not_necessary",
        @Json(name = "payment_button_text") val paymentButtonText: String = "n/a",
        @Json(name = "order_cost") val orderPriceRub: Float? = 0F,
        @Json(name = "total_price") val totalPriceRub: Float? = 0F,
        @Json(name = "order_delivery_sum") val deliveryPriceRub: Float? = 0F,
        @Json(name = "delivery_name") val deliveryType: String? = null,
        @Json(name = "status_name") val _orderStatus: String = "",
        @Json(name = "order_date") val mOrderDateString: String? = null,
        @Json(name = "show_delivery_info") @IntToBool val showDeliveryInfo: Boolean = false,
        @Json(name = "isMoscowRegion") @IntToBool val isMskRegion: Boolean = false,
        @Json(name = "tovars")
        @FallbackToJsonObject val mOrderHistoryEntryGoodsItems: Map<String, OrderHistoryEntryGoodsItem> = emptyMap(),
        val is_credit: Int = 0,
        @FallbackToJsonObject val credit_info: CreditInfo = CreditInfo()
) {
    /**
     * Each constant keeps its exact wire string, and matching is case-sensitive, so "PAID"
     * resolves to NotNecessary.
     */
    enum class PaymentStatus(private val value: String) {
        NotNecessary("not_necessary"),
        NotPaid("not_paid"),
        Waiting("waiting"),
        ReadyToPay("ready_to_pay"),
        InProcess("in_process"),
        Paid("paid");

        companion object {
            // Unknown values fall back to NotNecessary
            fun fromString(str: String?) =
                    PaymentStatus.values().find { it.value == str } ?: NotNecessary
        }
    }

    @JsonClass(generateAdapter = true)
    data class CreditInfo(val periods: List<CreditPeriod> = listOf())

    @JsonClass(generateAdapter = true)
    data class CreditPeriod(val id: String, val name: String) {
        /**
         * Returns only the label, so string templates show the period name instead of its id.
         */
        override fun toString() = name
    }

    /**
     * Resolved once, on first access. The raw field is a val, so the cached enum cannot go stale.
     */
    val paymentStatus by lazy { PaymentStatus.fromString(_paymentStatus) }
    /**
     * Derived on first read from the status_name text.
     */
    val mOrderStatus by lazy { OrderStatus.fromString(_orderStatus) }
}
