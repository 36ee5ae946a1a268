package ru.mimevan.data

import com.squareup.moshi.JsonClass

/** Ответ с категориями каталога: массив лежит в `data.list`. */
@JsonClass(generateAdapter = true)
data class CatalogCategoriesResponse(
    val data: CatData,
) {
    /**
     * Nested class with its own generated adapter, reached through the data field.
     */
    @JsonClass(generateAdapter = true)
    data class CatData(
        val list: List<CatalogRootEntry>,
    )
}
