/*
 * Converts the JSON object for OrderHistoryItem.Product to and from the Kotlin class through Moshi
 * delegate adapters fetched once in the constructor. fromJson reads keys in any order into
 * nullable locals, then builds the product after the object closes. Every field except color must
 * appear and be non-null, while color may be absent or null. toJson writes the eight keys in
 * option list order and passes color through the nullable adapter.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderHistoryItem_ProductJsonAdapter(moshi: Moshi) : JsonAdapter<OrderHistoryItem.Product>() {
  /**
   * The order of these names must match the numbered branches in fromJson, because selectName
   * returns the index in this list, or -1 for an unknown key.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("color", "complex", "count", "id", "image", "name", "price", "size")

  /**
   * Only color uses the nullable String adapter, so it alone accepts JSON null; the non-null
   * stringAdapter is shared by complex, count, image, name and size.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "color")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "complex")

  /**
   * id is read as a Long, so a fractional value such as 1.5 fails in the reader rather than being
   * truncated.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "price")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("OrderHistoryItem.Product").append(')') }

  override fun fromJson(reader: JsonReader): OrderHistoryItem.Product {
    var color: String? = null
    var complex: String? = null
    // count is held as a String; Moshi's String reading also accepts a JSON number, so a value of
    // 3 arrives as "3".
    var count: String? = null
    var id: Long? = null
    var image: String? = null
    var name: String? = null
    var price: Double? = null
    var size: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here, so a JSON null and an absent color key both end with color
        // null.
        0 -> color = nullableStringAdapter.fromJson(reader)
        1 -> complex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("complex",
            "complex", reader)
        2 -> count = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
        // An explicit null id throws here even though a missing id would only be reported after
        // the loop.
        3 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        4 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        5 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        6 -> price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
            reader)
        7 -> size = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required keys are detected only at construction; for example, an object without
    // price throws missingProperty for price after all other keys were read.
    return OrderHistoryItem.Product(
        color = color,
        complex = complex ?: throw Util.missingProperty("complex", "complex", reader),
        count = count ?: throw Util.missingProperty("count", "count", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        image = image ?: throw Util.missingProperty("image", "image", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        price = price ?: throw Util.missingProperty("price", "price", reader),
        size = size ?: throw Util.missingProperty("size", "size", reader)
    )
  }

  /**
   * A null product is rejected, so nullable output needs the nullSafe wrapper; otherwise all eight
   * keys are written on each call.
   */
  override fun toJson(writer: JsonWriter, value: OrderHistoryItem.Product?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    nullableStringAdapter.toJson(writer, value.color)
    writer.name("complex")
    stringAdapter.toJson(writer, value.complex)
    writer.name("count")
    stringAdapter.toJson(writer, value.count)
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("image")
    stringAdapter.toJson(writer, value.image)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("price")
    doubleAdapter.toJson(writer, value.price)
    writer.name("size")
    stringAdapter.toJson(writer, value.size)
    writer.endObject()
  }
}
