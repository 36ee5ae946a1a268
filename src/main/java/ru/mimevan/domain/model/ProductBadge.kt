/*
 * Decodes a badge whose JSON path key maps to url.
 */
package ru.mimevan.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductBadge(
    @SerialName("type") val type: String,
    @SerialName("path") val url: String
)
