/*
 * Holds a bag id together with its categories and header items.
 */
package ru.mimevan.model

data class BagModel(
    val id: Int,
    val categories: List<BagCategoryModel>,
    val headerItems: List<HeaderItemModel>
)
