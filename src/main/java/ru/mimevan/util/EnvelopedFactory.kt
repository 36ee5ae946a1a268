/*
 * Moshi factory that reads @Enveloped values out of a single-name wrapper object, using the type's
 * regular adapter for the inner value.
 */
package ru.mimevan.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.lang.reflect.Type

class EnvelopedFactory : JsonAdapter.Factory {
    override fun create(
        type: Type,
        annotations: Set<Annotation>,
        moshi: Moshi
    ): JsonAdapter<*>? {
        // Returns null for types without @Enveloped so that other factories handle them; otherwise
        // keeps the remaining qualifiers.
        val delegateAnnotations = Types.nextAnnotations(annotations, Enveloped::class.java) ?: return null

        val delegate = moshi.nextAdapter<Any>(this, type, delegateAnnotations)!!
        return Adapter(delegate)
    }

    class Adapter<T>(private val delegate: JsonAdapter<T>) : JsonAdapter<T>() {
        // Unwraps the value held under the single name of the enclosing object
        @FromJson
        override fun fromJson(reader: JsonReader): T? {
            reader.beginObject()
            // For {"data": {...}} the name is skipped and the delegate parses the inner value. A
            // wrapper with no name, or with more than one name, makes skipName or endObject throw.
            reader.skipName()
            val result: T? = delegate.fromJson(reader)
            reader.endObject()
            return result
        }

        @ToJson
        override fun toJson(writer: JsonWriter, value: T?) {
            // Writing any @Enveloped value throws.
            throw UnsupportedOperationException("@Enveloped is only used to deserialize objects.")
        }
    }
}
