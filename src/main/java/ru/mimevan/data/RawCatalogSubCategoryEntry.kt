/*
 * Catalog subcategory entry read by Moshi; the count, parent_id and priority keys map to the
 * renamed properties, while id and name keep their names.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawCatalogSubCategoryEntry (
    val id: String,
    val name: String,
    @Json(name = "count")
    val productCount: Int,
    @Json(name = "parent_id")
    val parentId: Int,
    @Json(name = "priority")
    val priority : Int
)
