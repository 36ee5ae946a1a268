package ru.mimevan.data

import jd.i_2

/**
 * Adapter generation is enabled, so field names double as JSON keys.
 */
@i_2(generateAdapter = true)
data class GiftCertificate(
    val activation_date: String,
    val amount: Int,
    val code: String,
    val id: String
)
