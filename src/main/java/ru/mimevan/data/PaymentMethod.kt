/*
 * Payment method record mapped from snake_case JSON keys. Only widgetUrl has a default value
 * (null), which is applied when its key is absent.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentMethod(
	@Json(name = "id") val id: Int,
	@Json(name = "name") val name: String,
	@Json(name = "min_order_cost") val minOrderCost: Float,
	@Json(name = "max_order_cost") val maxOrderCost: Float?,
	@Json(name = "show_for_non_own_companies") val showForNonOwnCompanies: Boolean,
	@Json(name = "description") val description: String?,
	@Json(name = "widget_url") val widgetUrl: String? = null
)
