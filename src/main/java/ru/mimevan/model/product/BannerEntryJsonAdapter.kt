/*
 * Reads and writes BannerEntry JSON objects for Moshi. Each key resolves to a branch by its index
 * in a fixed options table. Both fields are strings, so one String adapter serves both. Unknown
 * keys are skipped, name and value together. The entry is built only after endObject, once both
 * slots are filled.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BannerEntryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BannerEntry>() {
  private val options: JsonReader.Options = JsonReader.Options.of("img", "text")

  /**
   * Serves both img and text, although it is requested under the img name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "img")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("BannerEntry").append(')')
    }

  override fun fromJson(reader: JsonReader): BannerEntry {
    var img: String? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          img = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("img", "img", reader)
}
        1 -> {
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
}
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing img or text throws a missing-property error rather than defaulting to an empty
    // string.
    return BannerEntry(
        img = img ?: throw Util.missingProperty("img", "img", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader)
    )
}

  override fun toJson(writer: JsonWriter, value: BannerEntry?) {
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    writer.beginObject()
    writer.name("img")
    stringAdapter.toJson(writer, value.img)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.endObject()
}
}
