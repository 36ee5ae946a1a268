/*
 * Catalog entry parsed by Moshi through a generated adapter, carrying priority and name.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OldCatalogRootEntry(
        val id: Int,
        val parent_id: Int,
        val priority: Int,
        val name: String
)
