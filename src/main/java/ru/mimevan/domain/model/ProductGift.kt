package ru.mimevan.domain.model

/** A gift that comes with the product, shown on the product page: its description and picture. */
data class ProductGift(val text: String, val imageUrl: String)
