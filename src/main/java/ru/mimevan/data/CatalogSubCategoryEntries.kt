/*
 * Holds the item list of a catalog subcategory.
 */
package ru.mimevan.data

data class CatalogSubCategoryEntries(
    val items: List<RawCatalogSubCategoryEntry>,
)
