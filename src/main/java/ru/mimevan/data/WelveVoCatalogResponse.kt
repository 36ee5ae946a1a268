/*
 * A catalog response whose data list holds items, each with id, name and url strings.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WelveVoCatalogResponse(
    val data: List<Item>,
) {
    @JsonClass(generateAdapter = true)
    data class Item(
        val id: String,
        val name: String,
        val url: String,
    )
}
