/*
 * Holds one user address as nine required strings and an integer flag that defaults to 0. The Json
 * annotations give each string its snake_case key; user_default_address uses its own property name
 * as its key.
 */
package ru.mimevan.data.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateUserAddressEntry(
    @Json(name = "address_id") val id: String,
    @Json(name = "user_city_code") val cityCode: String,

    // адрес
    @Json(name = "user_address") val address: String,
    @Json(name = "user_house") val house: String,
    @Json(name = "user_building") val building: String,
    @Json(name = "user_flat") val flat: String,
    @Json(name = "user_entrance") val entrance: String,
    @Json(name = "user_floor") val floor: String,
    @Json(name = "user_entryphone")val entryhpone: String,

    val user_default_address: Int = 0
)
