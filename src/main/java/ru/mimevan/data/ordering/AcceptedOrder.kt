/*
 * Holds an accepted order's text, costs and delivery details, decoded by kotlinx.serialization
 * with snake_case JSON keys mapped to camelCase properties through @SerialName.
 */
package ru.mimevan.data.ordering

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only properties with defaults may be missing from the input; any other missing key makes
 * decoding throw, even for a nullable property.
 */
@Serializable
data class AcceptedOrder(
    val name: String,
    @SerialName("order_text") val orderText: String,
    @SerialName("order_text_additional") val additionalText: String? = null,
    val payment: String? = null,
    @SerialName("order_cost") val orderCost: Int,
    @SerialName("delivery_cost") val deliveryCost: Int = 0,
    @SerialName("raise_cost") val raiseCost: Int? = null,
    @SerialName("total_cost") val totalCost: Int,
    @SerialName("delivery_date") val deliveryDate: String? = null,
    @SerialName("delivery_text") val deliveryText: String,
    @SerialName("delivery_address") val deliveryAddress: String,
    @SerialName("show_payment_button") val showPaymentButton: Boolean,
)
