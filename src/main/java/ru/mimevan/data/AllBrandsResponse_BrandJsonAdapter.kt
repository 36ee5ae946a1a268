/*
 * Parses and writes one AllBrandsResponse.Brand, mapping the JSON keys "brand_id", "name" and
 * "count" to id, name and count. fromJson collects each field into a nullable local while walking
 * the keys and builds Brand only after endObject, so key order in the input does not matter.
 * toJson writes the three keys in a fixed order.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import ru.mimevan.data.AllBrandsResponse.Brand

class AllBrandsResponse_BrandJsonAdapter(moshi: Moshi) : JsonAdapter<Brand>() {
  /**
   * Each name's index here is its case number in fromJson, so reordering these names would send
   * values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("brand_id", "name", "count")

  /**
   * This one String adapter serves both id and name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "count")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("AllBrandsResponse.Brand").append(')') }

  override fun fromJson(reader: JsonReader): Brand {
    var id: String? = null
    var name: String? = null
    var count: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        // A key that is present but holds null throws unexpectedNull, which names both the
        // property and the JSON key.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "brand_id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
      }
    }
    reader.endObject()
    // Any local still null here means its key never appeared; for example, an object with only
    // "brand_id" and "name" fails on count.
    return Brand(
        id = id ?: throw Util.missingProperty("id", "brand_id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        count = count ?: throw Util.missingProperty("count", "count", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Brand?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("brand_id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("count")
    intAdapter.toJson(writer, value.count)
    writer.endObject()
  }
}
