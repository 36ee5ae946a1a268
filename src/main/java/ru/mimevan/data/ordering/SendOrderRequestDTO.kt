/*
 * Holds the serializable request body for sending an order: buyer, passport, delivery, payment and
 * address fields, plus nested cart line and device records. createItems builds the items list from
 * cart products. Several yes/no values, such as operator_call_required and has_lift, are sent as
 * Int.
 */
package ru.mimevan.data.ordering

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.mimevan.data.isOn
import ru.mimevan.model.product.ProductInCart

@Serializable
data class SendOrderRequestDTO(
    val items: List<CartItem>,
    @SerialName("first_name") val firstName: String,
    @SerialName("last_name") val lastName: String,
    @SerialName("patronymic_name") val patronymicName: String,
    @SerialName("phone") val phone: String,
    @SerialName("dop_phone") val phone2: String,
    @SerialName("email") val email: String,
    @SerialName("device_info") val deviceInfo: DeviceInfo,
    @SerialName("delivery_sum") val deliverySum: Int,
    val original_delivery_price: String,
    @SerialName("delivery_time") val deliveryTimestamp: Long?,
    @SerialName("interval_id") val deliveryIntervalId: Int?,
    val operator_call_required: Int,
    @SerialName("passport_serial") val passportSeries: String,
    @SerialName("passport_number") val passportNumber: String,
    @SerialName("passport_date_of_issue") val passportDateStr: String,
    @SerialName("delivery_tk_days") val deliveryTkDays: String?,
    val address: String,
    val payment_type_id: Int,
    val delivery_type_id: Int,
    val city_name: String,
    val city_code: String,
    val reg_code: String,
    val comment: String,
    val delivery_tk: Int,
    val promocode: String,
    val cart_balance: Int,
    val non_contact_delivery: Int,
    val pickup_point_id: String,
    val need_raise: Int,
    val raise_sum_val: Int,
    val has_lift: Int,
    @SerialName("address_map_info") val addressMapInfoJson: String?,
) {
    /**
     * Filled positionally by createItems: id goes to product_id and count goes to quantity.
     */
    @Serializable data class CartItem(
        val product_id: Long,
        val defective_id: Long,
        val color_id: Long,
        val size_id: Long,
        val quantity: Int,
    )

    /**
     * Sent nested under the "device_info" key.
     */
    @Serializable
    data class DeviceInfo(
        @SerialName("app_version") val appVersion: String,
        val model: String,
        val os: String,
        @SerialName("os_version") val osVersion: String,
    )

    companion object {

        /**
         * Drops products whose status fails isOn, then maps the rest in order. Duplicates stay as
         * separate items. For three products with one switched off, the result is two items.
         */
        fun createItems(input: List<ProductInCart>) = input.filter { it.status.isOn() }
            .map { CartItem(it.id, it.defective_id, it.color_id, it.size_id, it.count) }
    }
}
