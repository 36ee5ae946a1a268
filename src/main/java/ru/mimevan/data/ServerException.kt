/*
 * Exception that carries the server-reported error list for callers to inspect.
 */
package ru.mimevan.data

import ru.mimevan.util.ServErrorList

class ServerException(
        val errors: ServErrorList
) : Exception()
