/*
 * Converts SignInRequest to and from a JSON object whose string fields email and password are both
 * required. fromJson matches each name to an index in options and collects both values. It builds
 * the request only after the object closes. toJson writes both fields in a fixed order.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class SignInRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SignInRequest>() {
  /**
   * The order of names here fixes the when branches below: 0 is email, 1 is password.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SignInRequest").append(')') }

  override fun fromJson(reader: JsonReader): SignInRequest {
    var email: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either field fails at once rather than being treated as absent.
        0 -> email = stringAdapter.fromJson(reader)
            ?: throw unexpectedNull("email", "email", reader)
        1 -> password = stringAdapter.fromJson(reader)
            ?: throw unexpectedNull("password", "password", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field absent from the object fails here; if a name repeats, the last value wins.
    return SignInRequest(email ?: throw missingProperty("email", "email", reader), password ?:
        throw missingProperty("password", "password", reader))
  }

  override fun toJson(writer: JsonWriter, value_: SignInRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
