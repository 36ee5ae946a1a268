/*
 * Callers branch over the three cases. Failure and NetworkError carry no body and are typed with
 * Nothing, so through the out variance one instance fits WebResult of any T.
 */
package ru.mimevan.util

import java.io.IOException

/**
 * The outcome of a web call made through [MyCallAdapterFactory]: the body of a 2xx answer, the status code of
 * any other answer (none when the call failed for another reason), or the I/O error that stopped the request.
 */
sealed class WebResult<out T> {
    data class Success<T>(val data: T) : WebResult<T>()
    data class Failure(val statusCode: Int? = null) : WebResult<Nothing>()
    data class NetworkError(val e: IOException) : WebResult<Nothing>()
}
