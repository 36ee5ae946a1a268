/*
 * Moshi model of a header entry; the selected flag arrives as an integer kept in _isSelected and
 * is exposed as a Boolean through isSelected.
 */
package ru.mimevan.data.tallavio

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TallavioHeaderItem(
    @Json(name = "bag_id") val id: Int,
    @Json(name = "bag_name") val name: String,
    @Json(name = "img") val imageUrl: String,
    @Json(name = "selected") val _isSelected: Int,
    @Json(name = "all_tovars_sum") val productsTotalPrice: Float,
    @Json(name = "all_tovars_num") val productsCount: Int
) {

    /**
     * Only exactly 1 counts as selected, so 0, 2 or -1 all read as false.
     */
    val isSelected: Boolean
        get() = _isSelected == 1
}
