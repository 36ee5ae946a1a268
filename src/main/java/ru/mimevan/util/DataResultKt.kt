/*
 * Extension helpers: dataOrThrow unwraps a success or turns a failure into an exception, and map
 * transforms only successful data, passing errors through unchanged.
 */
@file:JvmName("DataResultKt")

package ru.mimevan.util

import logging.AppLogger

/**
 * Returns the encapsulated [Success.data] .
 * If it is a [Error] - logs an error and throws.
 */
inline fun <T> DataResult<T>.dataOrThrow(errorMsg: String = "DataResult.Error"): T {
    return when (this) {
        is DataResult.Error -> {
            AppLogger.logger.logError(exception)
            // The logged exception stays attached as the cause.
            throw IllegalStateException(errorMsg, exception)
        }
        is DataResult.Success -> data
    }
}

inline fun <T, R> DataResult<T>.map(transform: (T) -> R): DataResult<R> {
    return when (this) {
        is DataResult.Success -> DataResult.Success(transform(data))
        is DataResult.Error -> this
    }
}

/**
 * Failure appends its statusCode to errorMsg, while NetworkError rethrows its own exception.
 */
inline fun <T> WebResult<T>.dataOrThrow(errorMsg: String = "Result.Error"): T {
    return when (this) {
        is WebResult.Success -> data!!
        is WebResult.Failure -> throw IllegalStateException("$errorMsg code: $statusCode")
        is WebResult.NetworkError -> throw this.e
    }
}
