package ru.mimevan.data.questions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An answer under a product question, with its author badge like [Question], its like count and
 * whether the current user liked it; avatar, likes and the like flag may be absent.
 */
@Serializable
data class QuestionAnswer(
    val id: Long,
    @SerialName("user_name") override val userName: String,
    override val avatar: String? = null,
    @SerialName("circle_color") override val circleColor: String,
    @SerialName("circle_text") override val circleText: String,
    @SerialName("circle_text_color") override val circleTextColor: String,

    override val date: String,
    val answer: String,
    @SerialName("likes_count") val likesCount: Int = 0,
    @SerialName("is_liked") val isLiked: Boolean = false,
    val timestamp: Long,
) : QAUser
