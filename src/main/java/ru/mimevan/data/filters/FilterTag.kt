/*
 * Serializable tag record whose picture may be absent and then defaults to null.
 */
package ru.mimevan.data.filters

import kotlinx.serialization.Serializable

@Serializable
data class FilterTag(
    val id: Long,
    val name: String,
    val filters: String,
    val picture: String? = null,
)
