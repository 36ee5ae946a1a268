/*
 * Serializable property record: a Long id, a name and a slug.
 */
package ru.mimevan.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductProperty(
    val id: Long,
    val name: String,
    val slug: String,
)
