/*
 * Groups a product's images, videos and nested additional image lists decoded from JSON.
 */
package ru.mimevan.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each list defaults to empty when its key is absent.
 */
@Serializable
data class Medias(
    @SerialName("image")
    val images: List<ProductMediaItem> = emptyList(),
    @SerialName("additional_images")
    val additionalImages: List<List<ProductMediaItem>> = emptyList(),
    @SerialName("videos")
    val videos: List<ProductMediaItem> = emptyList()
)
