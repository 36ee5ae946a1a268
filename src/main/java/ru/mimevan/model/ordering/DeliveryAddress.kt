/*
 * Delivery address kept as plain strings, with a region code derived once from the city code. The
 * region checks compare that stored code against GeoConstants values. Companion factories build an
 * address from a CityInfo with every street field empty, copy a user Address field by field, or
 * make a placeholder.
 */
package ru.mimevan.model.ordering

import ru.mimevan.model.Address
import ru.mimevan.model.CityInfo
import ru.mimevan.model.GeoConstants

data class DeliveryAddress(
    val cityCode: String,
    val cityName: String,
    val street: String,
    val house: String,
    val building: String,
    val flat: String,
    val entrance: String,
    val floor: String,
    val entryphone: String
) {
    /**
     * Not a constructor parameter, so equals, hashCode and toString ignore it, while copy
     * recomputes it from the new cityCode.
     */
    val regionCode = GeoConstants.inferRegionCode(cityCode)

    fun isKazanOnly() = regionCode == GeoConstants.KAZAN_REGION_CODE
    fun isKazanRegion() = regionCode == GeoConstants.KAZAN_REGION_CODE
    fun isMoscowOnly() = regionCode == GeoConstants.MOSCOW_REGION_CODE
    /**
     * Moscow region accepts either the Moscow city code or the MO region code.
     */
    fun isMoscowRegion() = isMoscowOnly() || regionCode == GeoConstants.MO_REGION_CODE
    fun isSpbOnly() = regionCode == GeoConstants.SPB_REGION_CODE
    fun isSpbRegion() = isSpbOnly() || regionCode == GeoConstants.LEN_OBL_REGION_CODE

    companion object {
        fun default() = fromCityInfo(GeoConstants.defaultCity())

        fun fromCityInfo(ci: CityInfo) =
            DeliveryAddress(ci.code, ci.name, "", "", "", "", "", "", "")

        fun fromUserAddress(address: Address) = DeliveryAddress(
            address.cityCode, address.cityName, address.street,
            address.house, address.building, address.flat, address.entrance,
            address.floor, address.entryphone
        )

        /**
         * Placeholder with city code "0" and name "N/A".
         */
        fun unknown() = DeliveryAddress("0", "N/A", "", " ", "", "", "", "", "")
    }
}
