package ru.mimevan.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.data.ordering.OrderingService

/**
 * Адрес доставки из профиля пользователя. Все поля приходят строками; is_default и deleted —
 * флаги "1"/"0".
 */
@JsonClass(generateAdapter = true)
data class Address(
    @Json(name = "address_id") val id: String,
    @Json(name = "user_city_name") val cityName: String,
    @Json(name = "user_city_code") val cityCode: String,
    @Json(name = "user_city_code_1c") val cityCode1c: String,
    @Json(name = "user_address") val street: String,
    @Json(name = "user_house") val house: String,
    @Json(name = "user_building") val building: String,
    @Json(name = "user_flat") val flat: String,
    @Json(name = "user_entrance") val entrance: String,
    @Json(name = "user_floor") val floor: String,
    @Json(name = "user_entryphone") val entryphone: String,
    @Json(name = "is_default") val _isDefault: String,
    @Json(name = "deleted") val isDeleted: String
) {
    /** Основной адрес пользователя (is_default == "1"). */
    val isPrimary: Boolean get() = _isDefault == "1"

    /** Город адреса; регион выводится из кода города. */
    fun toCityInfo() = CityInfo(
        name = cityName,
        code = cityCode,
        regionCode = GeoConstants.inferRegionCode(cityCode)
    )

    /** Строка для показа в списке адресов и профиле: город и адрес, пустые части пропущены. */
    override fun toString(): String = listOf(
        cityName,
        OrderingService.makeAddressStringPretty(street, house, flat, building, entrance, entryphone, floor)
    ).filter { it.isNotBlank() }.joinToString(", ")
}
