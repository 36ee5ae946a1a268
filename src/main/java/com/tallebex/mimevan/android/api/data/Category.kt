package com.tallebex.mimevan.android.api.data

/**
 * A category of a catalog that a list screen is opened for: its id and name, its parent's id ("-1" for
 * a top category) and the catalog it belongs to (ru.mimevan.model.Catalog.id).
 */
data class Category(
    val id: String,
    val name: String,
    val parentId: String,
    val catalogId: Int,
)
