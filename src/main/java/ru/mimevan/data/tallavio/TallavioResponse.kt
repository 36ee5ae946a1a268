/*
 * Describes the JSON shape of the tallavio response for Moshi. Both top-level fields may be null
 * or absent, while BagInfo requires both of its fields.
 */
package ru.mimevan.data.tallavio

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TallavioResponse(
    @Json(name = "bagsList") val headerItems: List<TallavioHeaderItem>?,
    @Json(name = "bagInfo") val currentBagInfo: BagInfo?,
) {
    @JsonClass(generateAdapter = true)
    data class BagInfo(
        @Json(name = "cats") val categories: List<TallavioCategory>,
        @Json(name = "main_bag") val mainBag: MainBag,
    ) {
        /**
         * Either product array may be null, and the repository reads null as an empty list.
         */
        @JsonClass(generateAdapter = true)
        data class MainBag(
            @Json(name = "show_tovars_array") val visibleProductList: List<TallavioProduct>?,
            @Json(name = "hidden_tovars_array") val hiddenProductList: List<TallavioProduct>?,
        )
    }
}
