/*
 * Declares the ascending and descending directions for sorting options.
 */
package ru.mimevan.domain

import kotlinx.serialization.Serializable

/**
 * Direction of a sorting option; it travels as the constant name, "ASC" or "DESC".
 */
@Serializable
enum class SortingDirection {
    ASC,
    DESC,
}
