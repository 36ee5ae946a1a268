package ru.mimevan.data

import ff.h_2

/**
 * Same shape as ApiDataResponse but without the success flag.
 */
@h_2
data class ApiDataResponse2<T>(
    val data: T
)
