/*
 * Converts ProductItem to and from a JSON object whose seven keys match its property names.
 * fromJson reads the keys in any order into nullable locals through one shared Long adapter and
 * one Int adapter, skips keys it does not know, and builds the object only after the closing
 * brace. A JSON null throws as soon as it is read, while a missing key throws only at the end.
 * toJson rejects a null value and writes all seven keys in a fixed order.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

public class ProductItemJsonAdapter(moshi: Moshi) : JsonAdapter<ProductItem>() {
  /**
   * The position of each name here is the case number that selectName returns in fromJson, so
   * reordering these strings means reordering the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tovar_id", "defective_id",
      "color_id", "komplekt_of", "cnt", "size_id", "add_time")

  /**
   * This one Long adapter serves all six Long fields, even though it is requested under the name
   * tovar_id.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "tovar_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "cnt")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ProductItem").append(')') }

  public override fun fromJson(reader: JsonReader): ProductItem {
    // Null in these locals only means the key has not been seen yet, because a JSON null throws
    // instead of being stored; if a key repeats, the last value wins.
    var tovar_id: Long? = null
    var defective_id: Long? = null
    var color_id: Long? = null
    var komplekt_of: Long? = null
    var cnt: Int? = null
    var size_id: Long? = null
    var add_time: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> tovar_id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tovar_id",
            "tovar_id", reader)
        1 -> defective_id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "defective_id", "defective_id", reader)
        2 -> color_id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color_id",
            "color_id", reader)
        3 -> komplekt_of = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "komplekt_of", "komplekt_of", reader)
        4 -> cnt = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cnt", "cnt",
            reader)
        5 -> size_id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size_id",
            "size_id", reader)
        6 -> add_time = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("add_time",
            "add_time", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, so an unknown key holding a nested object or array
          // is passed over without upsetting the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every key is required and the checks run in argument order, so a JSON object lacking both
    // cnt and add_time fails reporting cnt.
    return ProductItem(
        tovar_id = tovar_id ?: throw Util.missingProperty("tovar_id", "tovar_id", reader),
        defective_id = defective_id ?: throw Util.missingProperty("defective_id", "defective_id",
            reader),
        color_id = color_id ?: throw Util.missingProperty("color_id", "color_id", reader),
        komplekt_of = komplekt_of ?: throw Util.missingProperty("komplekt_of", "komplekt_of",
            reader),
        cnt = cnt ?: throw Util.missingProperty("cnt", "cnt", reader),
        size_id = size_id ?: throw Util.missingProperty("size_id", "size_id", reader),
        add_time = add_time ?: throw Util.missingProperty("add_time", "add_time", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output order is fixed whatever order the input had, and zero fields are written too, such as
    // the cnt and add_time that ProductItem.create sets to 0.
    writer.beginObject()
    writer.name("tovar_id")
    this.longAdapter.toJson(writer, value_.tovar_id)
    writer.name("defective_id")
    this.longAdapter.toJson(writer, value_.defective_id)
    writer.name("color_id")
    this.longAdapter.toJson(writer, value_.color_id)
    writer.name("komplekt_of")
    this.longAdapter.toJson(writer, value_.komplekt_of)
    writer.name("cnt")
    this.intAdapter.toJson(writer, value_.cnt)
    writer.name("size_id")
    this.longAdapter.toJson(writer, value_.size_id)
    writer.name("add_time")
    this.longAdapter.toJson(writer, value_.add_time)
    writer.endObject()
  }
}
