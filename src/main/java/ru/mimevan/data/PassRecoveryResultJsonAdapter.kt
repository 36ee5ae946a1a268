/*
 * Reads and writes PassRecoveryResult as a JSON object with the single key send, passing the
 * string value to an adapter taken from the supplied Moshi instance.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PassRecoveryResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PassRecoveryResult>() {
  /**
   * selectName matches send to index 0 and returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("send")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "send")

  override fun fromJson(reader: JsonReader): PassRecoveryResult {
    var send: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for send throws at once instead of leaving the field unset.
        0 -> send = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("send",
            "send", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, send stays null and construction throws a missing-property error;
    // with duplicate keys the last value wins.
    return PassRecoveryResult(
        send = send ?: throw Util.missingProperty("send", "send", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PassRecoveryResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("send")
    stringAdapter.toJson(writer, value_.send)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PassRecoveryResult").append(')')
  }
}
