package ru.mimevan.data

import kotlinx.serialization.Serializable

/**
 * Обёртка для **`{ "categories": [...] }`**.
 */
@Serializable
data class CatalogCategoriesResponseEnvelope(
    val categories: List<CatalogCategoryNode>,
)
