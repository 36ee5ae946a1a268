/*
 * Serializable manual record whose JSON keys file_name and file_type bind to fileName and
 * fileType.
 */
package ru.mimevan.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductManual(
    val id: Int,
    val name: String,
    @SerialName("file_name") val fileName: String,
    @SerialName("file_type") val fileType: String,
)
