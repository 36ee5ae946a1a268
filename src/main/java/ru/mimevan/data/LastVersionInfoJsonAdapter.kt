/*
 * Maps LastVersionInfo to and from a JSON object with the required integer keys ios_version and
 * android_version. Both are read and written through one shared Int adapter. fromJson loops over
 * the object's keys, keeps the last value for each known key and skips the rest, then builds the
 * result after endObject.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class LastVersionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LastVersionInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ios_version", "android_version")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "ios_version")

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("LastVersionInfo")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): LastVersionInfo {
        reader.beginObject()
        var ios_version: Int? = null
        var android_version: Int? = null
        while (reader.hasNext()) {
            // For example, {"android_version": 5, "extra": 1} selects index 1 and then -1, but
            // construction then fails on ios_version through missingProperty.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> ios_version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ios_version", "ios_version", reader)
                1 -> android_version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("android_version", "android_version", reader)
            }
        }
        reader.endObject()
        return LastVersionInfo(
            ios_version = ios_version ?: throw Util.missingProperty("ios_version", "ios_version", reader),
            android_version = android_version ?: throw Util.missingProperty("android_version", "android_version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LastVersionInfo?) {
        // A null argument throws NullPointerException; wrapping this adapter with nullSafe() lets
        // a null value be written as JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ios_version")
        intAdapter.toJson(writer, value_.ios_version)
        writer.name("android_version")
        intAdapter.toJson(writer, value_.android_version)
        writer.endObject()
    }
}
