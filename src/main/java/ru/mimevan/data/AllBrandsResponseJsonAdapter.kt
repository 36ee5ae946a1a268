/*
 * Reads and writes AllBrandsResponse with Moshi by streaming. fromJson walks the object's keys,
 * hands the "brands" array to a list adapter built for the Brand type, and skips any other key.
 * toJson writes that single key back. A missing or null "brands" raises an error rather than
 * giving an empty list.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import ru.mimevan.data.AllBrandsResponse.Brand

class AllBrandsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AllBrandsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("brands")

  /**
   * The list adapter is looked up once from the Moshi instance, so each element goes through
   * whatever adapter Moshi holds for Brand.
   */
  private val listOfBrandAdapter: JsonAdapter<List<Brand>> = moshi.adapter(Types.newParameterizedType(List::class.java, Brand::class.java),
      emptySet(), "brands")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AllBrandsResponse").append(')') }

  override fun fromJson(reader: JsonReader): AllBrandsResponse {
    var brands: List<Brand>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any key not listed, and that key
      // is skipped along with its value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        // If "brands" appears twice, the later list overwrites the earlier one.
        0 -> brands = listOfBrandAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brands",
            "brands", reader)
      }
    }
    reader.endObject()
    return AllBrandsResponse(
        brands = brands ?: throw Util.missingProperty("brands", "brands", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AllBrandsResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("brands")
    listOfBrandAdapter.toJson(writer, value.brands)
    writer.endObject()
  }
}
