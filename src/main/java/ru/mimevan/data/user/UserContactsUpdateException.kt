/*
 * Declares an unchecked exception type that carries no message, cause or extra fields.
 */
package ru.mimevan.data.user

class UserContactsUpdateException: RuntimeException()
