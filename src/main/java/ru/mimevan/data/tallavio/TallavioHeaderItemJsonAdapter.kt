/*
 * Converts between a JSON object and TallavioHeaderItem in both directions, and hands each single
 * value to an adapter that the Moshi instance supplies. fromJson reads the object in one pass and
 * matches each key by its position in options. If a key repeats, the last value read is kept, and
 * keys it does not know are skipped. It checks that every field was found only after the object
 * closes. toJson writes all six keys in a fixed order through the same three adapters, so what it
 * writes can be read back by fromJson.
 */
package ru.mimevan.data.tallavio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

/**
 * Maps the JSON object with keys bag_id, bag_name, img, selected, all_tovars_sum and
 * all_tovars_num to TallavioHeaderItem; all six keys are required.
 */
class TallavioHeaderItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TallavioHeaderItem>() {
  /**
   * selectName returns the index of a key in this list, so fromJson depends on its order: 0 is
   * bag_id and 5 is all_tovars_num. Reordering the list without changing the when branches would
   * put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "bag_id",
      "bag_name",
      "img",
      "selected",
      "all_tovars_sum",
      "all_tovars_num")
  /**
   * The same Int adapter reads and writes bag_id, selected and all_tovars_num. The last argument
   * is only a name passed with the lookup, not a JSON key.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * all_tovars_sum is read as a Float, so a JSON value such as 12.5 becomes 12.5f.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "productsTotalPrice")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TallavioHeaderItem").append(')')
  }

  override fun fromJson(reader: JsonReader): TallavioHeaderItem {
    // Each local starts as null to mean "not seen yet". A key that is present with a JSON null
    // throws at once through unexpectedNull. A key that is absent is caught only after endObject,
    // through missingProperty.
    var id: Int? = null
    var name: String? = null
    var imageUrl: String? = null
    var _isSelected: Int? = null
    var productsTotalPrice: Float? = null
    var productsCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If bag_id appears twice, the later value overwrites the earlier one.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "bag_id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "bag_name",
            reader)
        2 -> imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl",
            "img", reader)
        // selected is kept as the Int found in the JSON and is not turned into a boolean here.
        3 -> _isSelected = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_isSelected",
            "selected", reader)
        4 -> productsTotalPrice = floatAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("productsTotalPrice", "all_tovars_sum", reader)
        5 -> productsCount = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("productsCount", "all_tovars_num", reader)
        -1 -> {
          // Both calls are needed. Skipping only the name would leave the unknown value in the
          // stream, where the next selectName would meet it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so only the first missing field is reported. For example,
    // an object with all keys except all_tovars_num gets through the loop, and then productsCount
    // throws missingProperty naming productsCount and all_tovars_num.
    return TallavioHeaderItem(
        id = id ?: throw Util.missingProperty("id", "bag_id", reader),
        name = name ?: throw Util.missingProperty("name", "bag_name", reader),
        imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "img", reader),
        _isSelected = _isSelected ?: throw Util.missingProperty("_isSelected", "selected", reader),
        productsTotalPrice = productsTotalPrice ?: throw Util.missingProperty("productsTotalPrice",
            "all_tovars_sum", reader),
        productsCount = productsCount ?: throw Util.missingProperty("productsCount", "all_tovars_num", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TallavioHeaderItem?) {
    // A null item cannot be written directly. A caller that needs null output must use the
    // nullSafe() wrapper on this adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written on every call, so the output always carries all six properties that
    // fromJson requires.
    writer.beginObject()
    writer.name("bag_id")
    intAdapter.toJson(writer, value_.id)
    writer.name("bag_name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("img")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("selected")
    intAdapter.toJson(writer, value_._isSelected)
    writer.name("all_tovars_sum")
    floatAdapter.toJson(writer, value_.productsTotalPrice)
    writer.name("all_tovars_num")
    intAdapter.toJson(writer, value_.productsCount)
    writer.endObject()
  }
}
