/*
 * Gift certificate record; the adapter requires all four fields.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GiftCertificate(
    val activation_date: String,
    val amount: Int,
    val code: String,
    val id: String
)
