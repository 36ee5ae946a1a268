/*
 * Describes one product list response: two optional product lists, paging counts, a title and an
 * untyped filter_values value, each with a default used when its key is absent.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.model.product.ProductInList

@JsonClass(generateAdapter = true)
data class ProductListResponse2(
    @Json(name = "filter_values")
    val filterValues: Any="{}",
    @Json(name = "sheet_goods")
    val sheetGoods: List<ProductInList>?=null,
    @Json(name = "searched_goods")
    val searchedGoods: List<ProductInList>?=null,
    @Json(name = "row_count")
    val rowCount: Int?=0,
    @Json(name = "pages_count")
    val pagesCount: Int?=0,
    @Json(name = "title")
    val title: String?="",

)
