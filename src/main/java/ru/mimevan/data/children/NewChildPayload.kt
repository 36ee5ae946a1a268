package ru.mimevan.data.children

import app.core.LocalDateSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.LocalDate

/**
 * Birthday goes through LocalDateSerializer, not a default one.
 */
@Serializable
data class NewChildPayload(
    val name: String,
    @Serializable(with = LocalDateSerializer::class) val birthday: LocalDate,
    val sex: Sex,
)
