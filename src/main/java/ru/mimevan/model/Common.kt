/*
 * Builds a CityInfo from a SuggestedStreet's city fields, regionName left empty.
 */
package ru.mimevan.model

fun SuggestedStreet.toCityInfo() = CityInfo(
    name = this.city,
    code = this.city_code,
    regionName = "",
    regionCode = this.reg_code
)
