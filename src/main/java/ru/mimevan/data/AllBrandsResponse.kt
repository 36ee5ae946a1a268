/*
 * Models a JSON object holding a list of brands, each with a "brand_id", a "name" and a "count".
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AllBrandsResponse(val brands: List<Brand>) {

    @JsonClass(generateAdapter = true)
    data class Brand(

        @Json(name = "brand_id") val id: String,

        @Json(name = "name") val name: String,

        @Json(name = "count") val count: Int
    )
}
