/*
 * Serializable wrapper for the product list carried in each catalog page response.
 */
package ru.mimevan.data.products

import kotlinx.serialization.Serializable
import ru.mimevan.domain.model.Product

@Serializable data class CatalogProductsResponseEnvelope(
    val products: List<Product>,
)
