/*
 * Question list wrapper serialized through a custom QuestionsEnvelopeSerializer.
 */
package ru.mimevan.data

import kotlinx.serialization.Serializable
import ru.mimevan.data.questions.Question

@Serializable(with = QuestionsEnvelopeSerializer::class)
data class QuestionsEnvelope(
    val questions: List<Question>
)
