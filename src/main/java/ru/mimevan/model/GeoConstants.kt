/*
 * Holds fixed city and region codes. It maps a city code to a delivery-note CMS tag and display
 * name by checking two exact city codes first and otherwise matching on the region derived from
 * the code's first two characters.
 */
package ru.mimevan.model

import kotlin.Pair

object GeoConstants {
    const val MOSCOW_REGION_CODE = "77000000000"
    const val SPB_REGION_CODE = "78000000000"
    const val LEN_OBL_REGION_CODE = "47000000000"
    const val MO_REGION_CODE = "50000000000"
    const val KAZAN_REGION_CODE = "16000000000"

    private const val KRASNODAR_CODE = "23000001000"
    private const val NIZHNIY_NOVGOROD_CODE = "52000001000"

    /**
     * inferRegionCode of MOSCOW_REGION_CODE returns the same string, because its last nine
     * characters are already zeros.
     */
    fun defaultCity(): CityInfo =
        CityInfo("Москва", MOSCOW_REGION_CODE, "", inferRegionCode(MOSCOW_REGION_CODE))

    /**
     * Derives the region code (first 2 characters of cityCode + "000000000").
     */
    fun inferRegionCode(cityCode: String): String =
        if (cityCode.length >= 2) cityCode.substring(0, 2) + "000000000" else ""

    /**
     * Returns a pair (cmsTag, displayName) for the product-card delivery note
     * based on the selected city code.
     */
    fun getProductDeliveryNoteByCityCode(cityCode: String): Pair<String, String> = when {
        // Exact matches are tested before the region fallback: inferRegionCode(KRASNODAR_CODE)
        // gives "23000000000", which matches no region branch, so without this check Krasnodar
        // would get the empty pair.
        cityCode == KRASNODAR_CODE -> "delivery_times_krasnodar" to "Краснодар"
        cityCode == NIZHNIY_NOVGOROD_CODE -> "delivery_times_nizhnij_novgorod" to "Нижний Новгород"
        else -> when (inferRegionCode(cityCode)) {
            // A code shorter than two characters infers an empty region and so reaches the final
            // empty pair.
            MOSCOW_REGION_CODE -> "delivery_times_moscow" to "Москва и МО"
            SPB_REGION_CODE, LEN_OBL_REGION_CODE -> "delivery_times_piter" to "Санкт-Петербург и ЛО"
            KAZAN_REGION_CODE -> "delivery_times_kazan" to "Казань"
            MO_REGION_CODE -> "delivery_times_moscow" to "Москва и МО"
            else -> "" to ""
        }
    }
}
