package ru.mimevan.data.user

import jd.g_2
import jd.i_2

/**
 * Every field except user_default_address is required when decoding; only user_default_address may
 * be absent, and it then falls back to 0.
 */
@i_2(generateAdapter = true)
data class UpdateUserAddressEntry(
    @g_2(name = "address_id") val id: String,
    @g_2(name = "user_city_code") val cityCode: String,

    // адрес
    @g_2(name = "user_address") val address: String,
    @g_2(name = "user_house") val house: String,
    @g_2(name = "user_building") val building: String,
    @g_2(name = "user_flat") val flat: String,
    @g_2(name = "user_entrance") val entrance: String,
    @g_2(name = "user_floor") val floor: String,
    @g_2(name = "user_entryphone")val entryhpone: String,

    val user_default_address: Int = 0
)
