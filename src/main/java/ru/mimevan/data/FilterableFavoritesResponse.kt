/*
 * Moshi model for a favorites response: a data wrapper with a count, the favorite products and
 * filters kept as an untyped value that defaults to "[]".
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.model.FavoriteProduct

@JsonClass(generateAdapter = true)
data class FilterableFavoritesResponse(
    val data: Data
) {

    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "count")
        val count: Int,

        @Json(name = "favorites")
        val favProducts: List<FavoriteProduct>,
        @Json(name = "filters")
        val rawFilters: Any = "[]",

    )
}
