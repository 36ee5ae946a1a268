/*
 * Models a detailed city record decoded from JSON by Moshi-generated adapters, with optional
 * bounding coordinates and delivery display settings. toShortInfo reduces it to a CityInfo.
 */
package ru.mimevan.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.util.HexColor
import ru.mimevan.util.IntToBool

/**
 * Only cityCoordinates has a default, so it alone may be missing from the JSON and then becomes
 * null; a missing key for any other non-null property makes the generated adapter throw.
 */
@JsonClass(generateAdapter = true)
data class CityInfoDetailed(
    @Json(name = "city") val name: String,
    @Json(name = "code") val code: String,
    @Json(name = "oblast") val regionName: String,
    @Json(name = "codei") val regionCode: String,
    @Json(name = "city_coordinates") val cityCoordinates: CityCoordinates? = null,
    @Json(name = "moscow_region") @IntToBool val isMoscowRegion: Boolean,
    @Json(name = "mobile_show_first") @IntToBool val isMobileShowFirst: Boolean,
    @Json(name = "is_bold") @IntToBool val isBold: Boolean,
    @Json(name = "show_delivery_content") @IntToBool val showDeliveryContent: Boolean,
    @Json(name = "delivery_cost") val deliveryCost: Int,
    @Json(name = "delivery_icon") val deliveryIconUrl: String,
    @Json(name = "delivery_background_color") @HexColor val deliveryBackgroundColor: Int,
    @Json(name = "sort") val sort: Int,
) {
    /**
     * Coordinates are kept as unparsed strings; Center, NorthEast and SouthWest have the same
     * shape but are separate types.
     */
    @JsonClass(generateAdapter = true)
    data class CityCoordinates(
        @Json(name = "center") val center: Center,
        @Json(name = "north_east") val northEast: NorthEast,
        @Json(name = "south_west") val southWest: SouthWest
    ) {
        @JsonClass(generateAdapter = true)
        data class Center(
            @Json(name = "latitude") val latitude: String,
            @Json(name = "longitude") val longitude: String
        )

        @JsonClass(generateAdapter = true)
        data class NorthEast(
            @Json(name = "latitude") val latitude: String,
            @Json(name = "longitude") val longitude: String
        )

        @JsonClass(generateAdapter = true)
        data class SouthWest(
            @Json(name = "latitude") val latitude: String,
            @Json(name = "longitude") val longitude: String
        )
    }

    /**
     * Passes name, code, regionName and regionCode by position, so their order must match
     * CityInfo's constructor; every other field is dropped.
     */
    fun toShortInfo(): CityInfo = CityInfo(
        name,
        code,
        regionName,
        regionCode
    )
}
