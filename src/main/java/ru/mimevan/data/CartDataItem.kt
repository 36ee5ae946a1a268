/*
 * Holds one cart entry as eight numeric fields, each defaulting to zero when not supplied.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CartDataItem(
    val tovar_id: Long = 0,
    val color_id: Long = 0,
    val size_id: Long = 0,
    val defective_id: Long = 0,
    val komplekt_of: Long = 0,
    val user_id: Int = 0,
    val cnt: Int = 0,
    val add_time: Long = 0,
)
