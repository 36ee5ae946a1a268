/*
 * Moshi model of a category with snake_case JSON keys; id, title and description are required,
 * while either product array may be missing or null and then reads as null.
 */
package ru.mimevan.data.tallavio

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TallavioCategory(
    @Json(name = "bag_category_id") val id: Int,
    @Json(name = "bag_category_name") val title: String,
    @Json(name = "bag_category_description") val description: String,
    @Json(name = "show_tovars_array") val visibleProductList: List<TallavioProduct>?,
    @Json(name = "hidden_tovars_array") val hiddenProductList: List<TallavioProduct>?,
)
