/*
 * Converts ProductInstruction to and from a JSON object with keys url and name, using one shared
 * String adapter for both.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ProductInstructionJsonAdapter(moshi: Moshi) : JsonAdapter<ProductInstruction>() {
  /**
   * Index 0 selects url and index 1 selects name in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ProductInstruction").append(')')
  }

  /**
   * Neither property has a default, so no mask is needed: both keys are required, a repeated key
   * keeps its last value, unknown keys are skipped, and an explicit null throws at once.
   */
  override fun fromJson(reader: JsonReader): ProductInstruction {
    var url: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader) ?: throw unexpectedNull("url", "url", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are reported only after the whole object has been consumed, and url is checked
    // first.
    return ProductInstruction(
        url = url ?: throw missingProperty("url", "url", reader),
        name = name ?: throw missingProperty("name", "name", reader)
    )
  }

  /**
   * Always writes both keys, url then name; a null value throws unless the adapter is wrapped with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ProductInstruction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
