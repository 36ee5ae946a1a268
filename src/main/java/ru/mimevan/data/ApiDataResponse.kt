/*
 * Serializable wrapper pairing a success flag with a payload of type T.
 */
package ru.mimevan.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiDataResponse<T>(
    val success: Boolean,
    val data: T
)
