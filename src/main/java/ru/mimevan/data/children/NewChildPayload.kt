package ru.mimevan.data.children

import bh.e_2
import kotlinx.serialization.Serializable
import ug.f_2

/**
 * Birthday goes through the e_2 serializer, not a default one.
 */
@Serializable
data class NewChildPayload(
    val name: String,
    @Serializable(with = e_2::class) val birthday: f_2,
    val sex: Sex,
)
