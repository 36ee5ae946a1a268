/*
 * Wraps a list of catalog root entries in one immutable value.
 */
package ru.mimevan.data

data class CatalogEntries(
    val items: List<CatalogRootEntry>,
)
