/*
 * Wraps a serialized product property list, so the JSON key product_properties maps onto list.
 */
package ru.mimevan.data.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.mimevan.domain.model.ProductProperty

@Serializable
data class ProductPropertiesEnvelope(
    @SerialName("product_properties") val list: List<ProductProperty>,
)
