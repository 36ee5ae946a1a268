/*
 * Sent as the product_type query of the product card request.
 */
package ru.mimevan.data

/**
 * Which card of a product to load: the regular one or its cut-price (defective) variant; the
 * constant name is the value sent.
 */
enum class ProductType {
    default,
    defective,
}
