/*
 * Serializable record holding the product, size and color ids as Long values.
 */
package ru.mimevan.data.ordering

import kotlinx.serialization.Serializable

@Serializable
data class ProductDTOForDeliveryTimeInfo(
    val product_id: Long,
    val size_id: Long,
    val color_id: Long
)
