/*
 * Serializable wrapper holding a list of question sorting options.
 */
package ru.mimevan.data

import kotlinx.serialization.Serializable
import ru.mimevan.data.questions.QuestionSorting

@Serializable
data class QuestionSortingEnvelope(
    val sort: List<QuestionSorting>
)
