/*
 * Serializable record of a user's child; the threeten birthday goes through LocalDateSerializer,
 * since kotlinx cannot encode that type itself.
 */
package ru.mimevan.data.children

import org.threeten.bp.LocalDate
import kotlinx.serialization.Serializable
import app.core.LocalDateSerializer

@Serializable
public data class UserChild(
    val id: Long,
    val name: String,
    @Serializable(LocalDateSerializer::class)
    val birthday: LocalDate,
    val sex: Sex
)
