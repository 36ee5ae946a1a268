/*
 * Converts the MainBag part of a Tallavio bag response between JSON and objects, mapping
 * show_tovars_array to the visible product list and hidden_tovars_array to the hidden one. A
 * single list adapter from Moshi handles both keys for reading and writing. No default mask is
 * needed, because both lists are always passed to the constructor explicitly.
 */
package ru.mimevan.data.tallavio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** Generated from [ru.mimevan.data.tallavio.TallavioResponse.BagInfo.MainBag]. */
class TallavioResponse_BagInfo_MainBagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TallavioResponse.BagInfo.MainBag>() {
  /**
   * The index order must match fromJson: 0 is the visible list and 1 is the hidden list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "show_tovars_array",
      "hidden_tovars_array")

  /**
   * Built once and shared by both keys, since both hold List<TallavioProduct>.
   */
  private val nullableListOfTallavioProductAdapter: JsonAdapter<List<TallavioProduct>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TallavioProduct::class.java),
      emptySet(), "visibleProductList")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("TallavioResponse.BagInfo.MainBag").append(')')
  }

  override fun fromJson(reader: JsonReader): TallavioResponse.BagInfo.MainBag {
    reader.beginObject()
    var visibleProductList: List<TallavioProduct>? = null
    var hiddenProductList: List<TallavioProduct>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing key or a JSON null leaves the list null. If a key appears twice, the later
        // value wins.
        0 -> visibleProductList = nullableListOfTallavioProductAdapter.fromJson(reader)
        1 -> hiddenProductList = nullableListOfTallavioProductAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both arguments are always passed by name, so any defaults declared on MainBag are never used
    // here.
    return TallavioResponse.BagInfo.MainBag(
        visibleProductList = visibleProductList,
        hiddenProductList = hiddenProductList,
    )
  }

  /**
   * Both keys are always written, even when a list is null.
   */
  override fun toJson(writer: JsonWriter, value_: TallavioResponse.BagInfo.MainBag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("show_tovars_array")
    nullableListOfTallavioProductAdapter.toJson(writer, value_.visibleProductList)
    writer.name("hidden_tovars_array")
    nullableListOfTallavioProductAdapter.toJson(writer, value_.hiddenProductList)
    writer.endObject()
  }
}
