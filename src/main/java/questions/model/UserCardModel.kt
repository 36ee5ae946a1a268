/*
 * Holds a name, avatar and date text used by answers and questions.
 */
package questions.model

import ru.mimevan.presentation.questions.Avatar

data class UserCardModel(
    val name: String,
    val avatar: Avatar,
    val date: String,
)
