/*
 * Moshi-serialized sign-in request whose snake_case property names are used directly as the JSON
 * keys.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignInViaSocRequest(
        val social_user_id: String,
        val user_name: String,
        val user_surname: String,
        val email: String,
        val social_name: String
)
