/*
 * Moshi adapter for FilterableFavoritesResponse that delegates the nested "data" object to the
 * Data adapter obtained from the Moshi instance. Reading walks the JSON object, keeps only "data"
 * and skips other keys. Writing emits an object with a single "data" key.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import ru.mimevan.data.FilterableFavoritesResponse.Data

internal class FilterableFavoritesResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FilterableFavoritesResponse>() {
  /**
   * selectName returns the index in this list, so "data" matches branch 0 and unlisted keys return
   * -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val dataAdapter: JsonAdapter<Data> = moshi.adapter(
      Data::class.java,
      emptySet(),
      "data")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("FilterableFavoritesResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): FilterableFavoritesResponse {
    var data_: Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            data_ = dataAdapter.fromJson(reader)
            // An explicit JSON null under "data" fails here rather than leaving the field unset.
            if (data_ == null) throw unexpectedNull("data_", "data", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "data" never appeared the build fails with missingProperty. If the key repeats, the last
    // value read is kept.
    return FilterableFavoritesResponse(
      data = data_ ?: throw missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FilterableFavoritesResponse?) {
    if (value_ == null) {
      // Only non-null values are written here. A nullable top-level value needs the nullSafe()
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
