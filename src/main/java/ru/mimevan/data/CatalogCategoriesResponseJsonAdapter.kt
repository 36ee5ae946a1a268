/*
 * Reads and writes CatalogCategoriesResponse as a JSON object whose only known key is data, whose
 * value goes through the CatData adapter; any other key is skipped.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CatalogCategoriesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CatalogCategoriesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val catDataAdapter: JsonAdapter<CatalogCategoriesResponse.CatData> =
      moshi.adapter(CatalogCategoriesResponse.CatData::class.java, emptySet(), "data")

  override fun toString(): String = "GeneratedJsonAdapter(" + "CatalogCategoriesResponse" + ")"

  override fun fromJson(reader: JsonReader): CatalogCategoriesResponse {
    var data_: CatalogCategoriesResponse.CatData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for data throws here, while a missing key is only caught after the object
        // ends.
        0 -> data_ = catDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key repeats, the last value wins; a missing one throws because data has no default.
    return CatalogCategoriesResponse(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  /**
   * The output always has exactly the data key, written through the same CatData adapter used for
   * reading.
   */
  override fun toJson(writer: JsonWriter, value_: CatalogCategoriesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    catDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
