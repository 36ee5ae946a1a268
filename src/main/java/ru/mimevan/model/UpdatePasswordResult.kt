/*
 * Possible outcomes of a password update request, from rejection or failure to acceptance.
 */
package ru.mimevan.model

enum class UpdatePasswordResult { WRONG_OLD_PASSWORD, CONNECTION_FAILED, INVALID_TOKEN, ACCEPTED }
