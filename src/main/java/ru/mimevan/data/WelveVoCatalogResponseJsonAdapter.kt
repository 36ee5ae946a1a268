/*
 * Reads and writes the catalog response as a JSON object with one required key, data. The array
 * under data is handed to the list adapter that Moshi returns for List of Item, and that adapter
 * decodes each element as an Item. Unknown keys are skipped, and a null or absent data throws.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

public class WelveVoCatalogResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<WelveVoCatalogResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  /**
   * The parameterized List<Item> type makes Moshi supply a collection adapter, so an empty JSON
   * array gives an empty list and passes both null checks.
   */
  private val listOfItemAdapter: JsonAdapter<List<WelveVoCatalogResponse.Item>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WelveVoCatalogResponse.Item::class.java), emptySet(), "data")

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("WelveVoCatalogResponse").append(')') }

  public override fun fromJson(reader: JsonReader): WelveVoCatalogResponse {
    var data_: List<WelveVoCatalogResponse.Item>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // If data appears more than once, the last array read replaces the earlier one.
        0 -> data_ = this.listOfItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
            "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-property check runs only after endObject, so an input of {} fails here rather
    // than inside the loop.
    return WelveVoCatalogResponse(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: WelveVoCatalogResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    this.listOfItemAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
