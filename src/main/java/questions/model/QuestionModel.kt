/*
 * Holds a question with its author card and its nested answers.
 */
package questions.model

data class QuestionModel(
    val id: Long,
    val user: UserCardModel,
    val text: String,
    val answers: List<AnswerModel>,
)
