/*
 * Converts BadgeEntry to and from JSON objects for Moshi, and hands each value to Moshi's own Int
 * and String adapters. Reading matches each key by its index in a fixed options table and fills
 * nullable locals as keys arrive, in any order. The entry is built only when both values are
 * present.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BadgeEntryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BadgeEntry>() {
  /**
   * The order matters: selectName returns 0 for badge_id and 1 for badge_url, and the when
   * branches below test those indexes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("badge_id", "badge_url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("BadgeEntry").append(')')
    }

  override fun fromJson(reader: JsonReader): BadgeEntry {
    var id: Int? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws at once. An absent key is caught only after the object
          // closes.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "badge_id", reader)
}
        1 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "badge_url",
              reader)
}
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key keeps its last value. A missing key throws here, naming both the property and
    // the JSON key.
    return BadgeEntry(
        id = id ?: throw Util.missingProperty("id", "badge_id", reader),
        url = url ?: throw Util.missingProperty("url", "badge_url", reader)
    )
}

  override fun toJson(writer: JsonWriter, value: BadgeEntry?) {
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    writer.beginObject()
    writer.name("badge_id")
    intAdapter.toJson(writer, value.id)
    writer.name("badge_url")
    stringAdapter.toJson(writer, value.url)
    writer.endObject()
}
}
