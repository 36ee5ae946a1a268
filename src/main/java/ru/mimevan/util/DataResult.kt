package ru.mimevan.util

/**
 * A generic holder of a successful result ([Success]) or an error result ([Error]).
 * Resembles `kotlin.Result`.
 */
sealed class DataResult<out T> {
    /**
     * Covariance lets Error, typed as Nothing, stand in for a result of any type.
     */
    data class Success<out R>(val data: R) : DataResult<R>()
    data class Error(val exception: Throwable) : DataResult<Nothing>()

    override fun toString(): String = when (this) {
        is Success -> "Success[data=$data]"
        is Error -> "Error[exception=$exception]"
    }
}
