/*
 * Favorite entry keyed by product, color and size ids, each defaulting to zero.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FavoriteDataItemWithoutTime(
    val tovar_id: Long = 0,
    val color_id: Long = 0,
    val size_id: Long = 0
)
