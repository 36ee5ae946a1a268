/*
 * Decodes a JSON envelope into ApiDataResponseNew by walking its root object, reading the success
 * flag and passing the data object to the wrapped serializer; encoding always throws, so it works
 * only for reading.
 */
package app.api.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import ru.mimevan.core.data.ApiDataResponseNew

open class ApiDataResponseNewSerializer(
    val dataSerializer: KSerializer<Any?>
) :
    KSerializer<ApiDataResponseNew<Any?>> {

    override val descriptor: SerialDescriptor = dataSerializer.descriptor

    // top-level decoder method
    override fun deserialize(decoder: Decoder): ApiDataResponseNew<Any?> {
        // Only JSON decoders work, because the body needs the raw element tree.
        val input = decoder as? JsonDecoder ?: throw SerializationException()
        // JsonElement -> JsonObject, as root element
        val root = input.decodeJsonElement()
        if (root !is JsonObject) throw SerializationException("Root element for ${javaClass}-${descriptor} is not a JsonObject")
        // JsonObject -> Any?
        var isSuccess = false
        var data: Any? = null
        // Other keys are ignored.
        for ((k, v) in root) {
            when(k){
                "success" -> isSuccess = (v as JsonPrimitive).boolean
                "data" -> {
                    // Non-object data, such as an array or null, is skipped and leaves data null.
                    if (v is JsonObject) data = input.json.decodeFromJsonElement(dataSerializer, v)
                }
            }
        }
        // Example: success true with data {} gives true, while success true with data null gives
        // false.
        return ApiDataResponseNew(isSuccess && data !=null, data)
    }

    override fun serialize(encoder: Encoder, value: ApiDataResponseNew<Any?>) {
        throw SerializationException("Serialization is not supported.")
    }
}
