/*
 * Holds one header item's id, image URL, product count and total price.
 */
package ru.mimevan.model

data class HeaderItemModel(
    val id: Int,
    val imageUrl: String,
    val productsCount: Int,
    val productsTotalPrice: Float
)
