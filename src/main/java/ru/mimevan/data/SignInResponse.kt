/*
 * Token response from sign-in in which absent fields get defaults; toString shows only the access
 * token, leaving out the refresh token and expiry.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SignInResponse(
        @Json(name = "access_token") val accessToken: String = "",
        @Json(name = "refresh_token") val refreshToken: String = "",
        @Json(name = "expires_in") val expiresIn: Long = 0
) : BaseResponse2() {

    override fun toString(): String = "access token: $accessToken"
}
