/*
 * Both directions skip the descriptor and work on whole JSON elements. Reading decodes one element
 * and flattens an object with toStringMap. Writing turns every value into a JSON string primitive,
 * so a round trip turns numbers and nested objects into strings. For example, {"b":1,"c":{"d":2}}
 * is written back as {"b":"1","c":"{\"d\":2}"}. Any format other than kotlinx JSON throws
 * SerializationException.
 */
package ru.mimevan.util.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import ru.mimevan.data.core.StringMap

/**
 * Reads a JSON object of loose parameters as a [StringMap] and writes it back as an object of
 * strings. Works with kotlinx JSON only.
 */
object StringMapSerializer : KSerializer<StringMap> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("StringMap")

    override fun deserialize(decoder: Decoder): StringMap = StringMap(decoder.decodeStringMap())

    override fun serialize(encoder: Encoder, value: StringMap) = encoder.encodeStringMap(value)
}

/**
 * A primitive value gives its content (a string without quotes, a number or boolean as written),
 * a nested object or array gives its JSON text, and null values are left out. For
 * {"a":"x","b":1,"c":{"d":2},"e":null} the map is a to x, b to 1, c to {"d":2}.
 */
fun JsonObject.toStringMap(): Map<String, String> =
    filterValues { it !is JsonNull }
        .mapValues { (_, value) -> if (value is JsonPrimitive) value.content else value.toString() }

/**
 * Anything other than an object (the server sends [] for no parameters) reads as an empty map.
 */
internal fun Decoder.decodeStringMap(): Map<String, String> {
    // A decoder of any other format throws before anything is read.
    val input = this as? JsonDecoder ?: throw SerializationException("Parameters can be read from JSON only")
    // Only an object gives entries, so [] or "x" reads as an empty map.
    return (input.decodeJsonElement() as? JsonObject)?.toStringMap() ?: emptyMap()
}

internal fun Encoder.encodeStringMap(map: Map<String, String>) {
    val output = this as? JsonEncoder ?: throw SerializationException("Parameters can be written to JSON only")
    // Each value becomes a string primitive and is written quoted, even when it reads as a number.
    output.encodeJsonElement(JsonObject(map.mapValues { (_, value) -> JsonPrimitive(value) }))
}
