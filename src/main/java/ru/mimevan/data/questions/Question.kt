/*
 * Describes one question decoded with kotlinx.serialization, mapping snake_case JSON keys onto the
 * QAUser fields.
 */
package ru.mimevan.data.questions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only avatar and answers may be absent from the JSON; every other key is required.
 */
@Serializable
data class Question(
    val id: Long,
    @SerialName("user_name") override val userName: String,
    override val avatar: String? = null,
    @SerialName("circle_color") override val circleColor: String,
    @SerialName("circle_text") override val circleText: String,
    @SerialName("circle_text_color") override val circleTextColor: String,

    val answers: List<QuestionAnswer> = emptyList(),
    override val date: String,
    val question: String,
    val timestamp: Long,
) : QAUser
