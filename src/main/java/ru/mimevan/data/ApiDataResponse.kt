package ru.mimevan.data

import ff.h_2

/**
 * Both fields are required in the constructor, so success and data must be supplied together.
 */
@h_2
data class ApiDataResponse<T>(
    val success: Boolean,
    val data: T
)
