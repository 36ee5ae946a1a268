/*
 * Moshi-mapped response holding one required string field named send.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PassRecoveryResult(
    val send: String
)
