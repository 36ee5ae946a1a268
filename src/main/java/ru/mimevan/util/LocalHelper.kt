/*
 * Holds compile-time constants for the login credentials and the base endpoint URL.
 */
package ru.mimevan.util

object LocalHelper {
    const val AUTH_LOGIN = "AUTH_LOGIN_PLACEHOLDER"
    const val AUTH_PASSWORD = "AUTH_PASSWORD_PLACEHOLDER"
    const val URL_ENDPOINT = "https://mapi.store.example"
}
