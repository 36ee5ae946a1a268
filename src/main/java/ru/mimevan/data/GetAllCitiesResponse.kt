/*
 * Moshi model holding the list of detailed cities read from the "cities" key.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.model.CityInfoDetailed

@JsonClass(generateAdapter = true)
data class GetAllCitiesResponse(
    @Json(name = "cities")
    val cities: List<CityInfoDetailed>
)
