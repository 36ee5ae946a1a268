/*
 * Email and password body for sign-in, serialized by a Moshi-generated adapter.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignInRequest(
        val email: String,
        val password: String
)
