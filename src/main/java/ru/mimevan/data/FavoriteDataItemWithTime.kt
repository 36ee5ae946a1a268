/*
 * Favorite entry made of three ids plus a mutable add time, all defaulting to zero.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FavoriteDataItemWithTime(
    val tovar_id: Long = 0,
    val color_id: Long = 0,
    val size_id: Long = 0,
    var add_time: Long = 0
)
