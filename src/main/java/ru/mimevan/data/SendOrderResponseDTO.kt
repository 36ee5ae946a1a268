/*
 * Reply to sending an order, parsed from JSON by Moshi.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendOrderResponseDTO constructor(
    @Json(name = "order_id") val orderId: Long = -1,
    @Json(name = "user_access_token") val newAuthData: SignInResponse? = null
) : BaseResponse2()
