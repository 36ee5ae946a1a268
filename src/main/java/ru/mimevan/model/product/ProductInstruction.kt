/*
 * Immutable url and name pair that Moshi serializes through a generated adapter.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductInstruction(
    val url: String,
    val name: String
)
