/*
 * Holds one answer's author card, text, like count and own-like state.
 */
package questions.model

data class AnswerModel(
    val id: Long,
    val user: UserCardModel,
    val text: String,
    val likesCount: Int,
    val isLikedByMe: Boolean,
)
