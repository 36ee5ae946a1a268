/*
 * Runtime exception carrying an optional HTTP status code, shown by toString.
 */
package ru.mimevan.data

class HttpError(val statusCode: Int?) : RuntimeException() {
    override fun toString(): String {
        return "Http error: $statusCode"
    }
}
