/*
 * Holds one kit item decoded from snake_case JSON; an absent image key gives an empty list.
 */
package ru.mimevan.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * colorId and sizeId may be null.
 */
@Serializable
data class KitProduct(
    @SerialName("product_id")
    val productId: Long,
    @SerialName("color_id") val colorId: Long?,
    @SerialName("size_id") val sizeId: Long?,
    @SerialName("name") val name: String,
    @SerialName("price") val price: Int,
    @SerialName("count") val count: Int,
    @SerialName("image") val images: List<ProductMediaItem> = emptyList()
)
