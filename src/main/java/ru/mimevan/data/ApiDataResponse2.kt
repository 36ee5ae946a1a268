/*
 * Serializable wrapper holding only a payload of type T, with no success flag.
 */
package ru.mimevan.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiDataResponse2<T>(
    val data: T
)
