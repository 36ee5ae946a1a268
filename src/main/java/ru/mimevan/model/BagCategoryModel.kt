/*
 * Groups bag products under one category with id, title and description.
 */
package ru.mimevan.model

data class BagCategoryModel(
    val id: Int,
    val title: String,
    val description: String,
    val products: List<BagProductModel>
)
