/*
 * Decodes a FilterTagsEnvelope from JSON for kotlinx.serialization, working on the raw JSON
 * element instead of a field-by-field structure. An object must carry a "tags" array, and each
 * entry is decoded as a FilterTag. A bare top-level array is accepted and yields an envelope with
 * no tags. Any other JSON shape, or a decoder that is not JSON-backed, fails with
 * SerializationException.
 */
package ru.mimevan.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import ru.mimevan.data.filters.FilterTag

object FilterTagsEnvelopeSerializer : KSerializer<FilterTagsEnvelope> {
    override val descriptor = buildClassSerialDescriptor("FilterTagsEnvelope") {

    }

    override fun serialize(encoder: Encoder, value: FilterTagsEnvelope) {
        TODO("Not yet implemented")
    }

    override fun deserialize(decoder: Decoder): FilterTagsEnvelope {
        // The whole decode reads a JsonElement tree, so any non-JSON decoder is rejected before
        // input is consumed.
        val jsonDecoder = decoder as? JsonDecoder ?: throw SerializationException()
        val jsonElement = jsonDecoder.decodeJsonElement()
        return when (jsonElement) {
            is JsonObject -> {
                val jsonArrayTags = jsonElement["tags"]
                // A missing "tags" key and a "tags" value that is not an array (for example a
                // string or null) both end here with the same exception.
                if (jsonArrayTags == null || (jsonArrayTags !is JsonArray)) {
                    throw SerializationException("Unexpected data type for FilterTagsEnvelopeSerializer: questions not found")
                }
                // Each element is decoded with the decoder's own Json instance, so its
                // configuration and serializers module apply. A single malformed tag fails the
                // whole envelope.
                val parsedTags = jsonArrayTags.map { element ->
                    jsonDecoder.json.decodeFromJsonElement<FilterTag>(element)
                }
                FilterTagsEnvelope(
                    tags = parsedTags
                )
            }

            // A bare array carries no tags
            is JsonArray -> {
                FilterTagsEnvelope(
                    tags = emptyList()
                )
            }
            else -> throw SerializationException("Unexpected data type for FilterTagsEnvelopeSerializer")
        }
    }
}
