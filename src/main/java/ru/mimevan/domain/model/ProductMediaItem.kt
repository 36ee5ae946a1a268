/*
 * Serializable media entry: a path string and a type string.
 */
package ru.mimevan.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductMediaItem(
    val path: String,
    val type: String,
)
