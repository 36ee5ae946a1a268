/*
 * Reads and writes BaseResponse2, whose only mapped key is "errors". fromJson reads that key into
 * a local, then creates a fresh BaseResponse2 and assigns errors only if the key was present. An
 * absent key therefore keeps the default empty ServErrorList. toJson always writes "errors".
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import ru.mimevan.util.ServErrorList

class BaseResponse2JsonAdapter(moshi: Moshi) : JsonAdapter<BaseResponse2>() {
  private val options: JsonReader.Options = JsonReader.Options.of("errors")

  private val servErrorListAdapter: JsonAdapter<ServErrorList> = moshi.adapter(ServErrorList::class.java,
      emptySet(), "errors")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BaseResponse2").append(')') }

  override fun fromJson(reader: JsonReader): BaseResponse2 {
    var errors: ServErrorList? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        // An explicit null for "errors" reads as an empty list, like a missing key.
        0 -> errors = servErrorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errors", "errors",
            reader)
      }
    }
    reader.endObject()
    // The object comes from the no-argument constructor and errors is set afterwards, because
    // errors is a mutable property, not a constructor parameter.
    return BaseResponse2().apply {
      this.errors = errors ?: this.errors
    }
  }

  override fun toJson(writer: JsonWriter, value: BaseResponse2?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errors")
    servErrorListAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
