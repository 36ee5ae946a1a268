/*
 * Decodes a QuestionsEnvelope from JSON only. deserialize reads the whole value as a JsonElement
 * and branches on its shape. A top-level array becomes an empty envelope, and an object becomes
 * one built from its questions array, each item decoded with the decoder's own Json instance so
 * that its settings apply.
 */
package ru.mimevan.data

import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import ru.mimevan.data.questions.Question

object QuestionsEnvelopeSerializer: KSerializer<QuestionsEnvelope> {
    override val descriptor = buildClassSerialDescriptor("QuestionsEnvelope") {}

    override fun deserialize(decoder: Decoder): QuestionsEnvelope {
        // Any non-JSON decoder is rejected here, because the branching below needs the raw element
        // tree.
        var input = decoder as? JsonDecoder ?: throw SerializationException()
        val element = input.decodeJsonElement()
        // An array yields an empty list whatever it holds, while primitives and null fall to the
        // else branch and throw.
        return when (element) {
            is JsonArray -> QuestionsEnvelope(questions = listOf())
            is JsonObject -> {
                val questionsJson = element["questions"]
                // The key must exist and hold an array, so an object such as {"questions": {}}
                // throws here.
                if (questionsJson == null || questionsJson !is JsonArray) {
                    throw SerializationException("Unexpected data type for QuestionsEnvelopeSerializer: questions not found")
                }
                val questions = questionsJson.map { jsonElem ->
                    input.json.decodeFromJsonElement(Question.serializer(), jsonElem)
                }
                QuestionsEnvelope(questions)
            }
            else -> throw SerializationException("Unexpected data type for QuestionsEnvelopeSerializer")
        }
    }
    override fun serialize(encoder: Encoder, value: QuestionsEnvelope) {
        TODO("Not yet implemented")
    }
}
