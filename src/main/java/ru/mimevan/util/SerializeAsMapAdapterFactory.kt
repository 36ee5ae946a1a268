/*
 * Builds a Moshi adapter for types qualified with SerializeAsMap. A JSON object is read entry by
 * entry, each value decoded by the same Moshi's adapter for the annotation's valueType. Arrays and
 * any other token are consumed and give an empty map.
 */
package ru.mimevan.util

import java.lang.reflect.Type
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

class SerializeAsMapAdapterFactory: JsonAdapter.Factory {
    override fun create(
        type: Type,
        annotations: MutableSet<out Annotation>,
        moshi: Moshi
    ): JsonAdapter<*>? {
        // Returning null lets Moshi fall through to other factories for unqualified types.
        val annotation = annotations.find { it is SerializeAsMap } ?: return null
        val valueType = (annotation as SerializeAsMap).valueType

        return object: JsonAdapter<Map<String, Any?>>() {

            @ToJson
            override fun toJson(writer: JsonWriter, value: Map<String, Any?>?) {

            }

            @FromJson
            override fun fromJson(reader: JsonReader): Map<String, Any?> {
                // An array sent in place of an object, such as [], is skipped whole, leaving the
                // reader after it.
                if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                    reader.skipValue()
                    return emptyMap()
                }

                // Any other token is consumed and yields an empty map.
                if (reader.peek() != JsonReader.Token.BEGIN_OBJECT) {
                    reader.skipValue()
                    return emptyMap()
                }

                val map = mutableMapOf<String, Any?>()
                reader.beginObject()
                while (reader.hasNext()) {
                    val key = reader.nextName()
                    // The adapter for valueType is looked up on each entry from the Moshi passed
                    // to create.
                    val obj = moshi.adapter<Any>(valueType.java).fromJson(reader)

                    // A null from the value adapter aborts the whole read and names the key, so
                    // null never enters the map.
                    if (obj == null) {
                        throw IllegalStateException("Cannot read json '$key'")
                    }
                    map[key] = obj
                }
                reader.endObject()
                return map
            }
        }
    }
}
