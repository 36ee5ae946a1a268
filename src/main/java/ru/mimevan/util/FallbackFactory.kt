/*
 * Moshi factory that lets @FallbackToJsonObject values accept non-object JSON by substituting an
 * empty object before delegating to the type's regular adapter.
 */
package ru.mimevan.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import java.lang.reflect.Type

class FallbackFactory : JsonAdapter.Factory {
    override fun create(
        type: Type,
        annotations: Set<Annotation>,
        moshi: Moshi
    ): JsonAdapter<*>? {
        // Returns null for types without the qualifier so that other factories handle them.
        val delegateAnnotations = Types.nextAnnotations(annotations, FallbackToJsonObject::class.java) ?: return null

        val delegate = moshi.nextAdapter<Any>(this, type, delegateAnnotations)!!
        return Adapter(delegate)
    }

    class Adapter<T>(private val delegate: JsonAdapter<T>) : JsonAdapter<T>() {
        @FromJson
        override fun fromJson(reader: JsonReader): T? {
            return when (reader.peek()) {
                JsonReader.Token.BEGIN_OBJECT -> delegate.fromJson(reader)
                else -> {
                    // Any non-object value is skipped and parsed as an empty object
                    reader.skipValue()
                    // A field holding [], "x" or null is consumed, and the delegate then builds
                    // its result from {}. A JSON null is therefore read as an empty object rather
                    // than as null.
                    delegate.fromJson("{}")
                }
            }
        }

        @ToJson
        override fun toJson(writer: JsonWriter, value: T?) {
            // Writing goes straight to the delegate, so the qualifier does not change the output.
            return delegate.toJson(writer, value)
        }
    }
}
