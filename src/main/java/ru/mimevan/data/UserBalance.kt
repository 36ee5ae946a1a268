/*
 * Holds a user's bonus and certificate balance read from snake_case JSON keys, with a Moshi
 * adapter generated for it; every property has a default, so keys missing from the JSON leave
 * zero, null or empty values.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserBalance(
    @Json(name = "bonus") val bonus: Double = 0.0,
    @Json(name = "bonus_expired") val bonusExpired: String? = null,
    @Json(name = "bonus_blocked") val bonusBlocked: Double = 0.0,
    @Json(name = "bonus_awaiting") val bonusAwaiting: Double = 0.0,
    @Json(name = "bonus_promotional") val bonusPromotional: Double = 0.0,
    @Json(name = "bonus_promotional_expired") val bonusPromotionalExpired: String? = null,
    @Json(name = "certificate") val certificate: Double = 0.0,
    @Json(name = "certificate_blocked") val certificateBlocked: Double = 0.0,
    @Json(name = "description") val description: String = "",
    @Json(name = "available") val available: Double = 0.0,
    @Json(name = "blocked") val blocked: Double = 0.0
)
