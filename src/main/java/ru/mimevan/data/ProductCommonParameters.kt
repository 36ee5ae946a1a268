/*
 * Shared product settings: a discount color read through the HexColor qualifier, plus a map key
 * string.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.util.HexColor

@JsonClass(generateAdapter = true)
data class ProductCommonParameters(
	@Json(name = "view_discount_color") @HexColor val discountColor: Int,
	val android_yandex_map_key: String
)
