/*
 * Converts an ItemDtoForFetching to and from a JSON object that holds a count and five
 * identifiers, all of them required. fromJson stores each recognised key in a nullable local and
 * skips unknown keys. After the object closes, it builds the value and throws if any key was
 * absent. toJson writes the same six keys in a fixed order.
 */
package ru.mimevan.data.cart

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @see CartDataSource.Companion.ItemDtoForFetching
 */
public class CartDataSource_Companion_ItemDtoForFetchingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CartDataSource.Companion.ItemDtoForFetching>() {
  /**
   * This order sets the indices used in fromJson, from 0 for "count" to 5 for "defective_id".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("count", "product_id", "color_id",
      "size_id", "complex_id", "defective_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "count")

  /**
   * One Long adapter serves all five id keys.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "product_id")

  public override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").append("CartDataSource.Companion.ItemDtoForFetching").append(')')
      }

  public override fun fromJson(reader: JsonReader): CartDataSource.Companion.ItemDtoForFetching {
    var count: Int? = null
    var product_id: Long? = null
    var color_id: Long? = null
    var size_id: Long? = null
    var complex_id: Long? = null
    var defective_id: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key present with a JSON null throws unexpectedNull at once, while a key repeated later
      // overwrites its earlier value.
      when (reader.selectName(options)) {
        0 -> {
            count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
        }
        1 -> {
            product_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product_id",
                "product_id", reader)
        }
        2 -> {
            color_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color_id",
                "color_id", reader)
        }
        3 -> {
            size_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size_id", "size_id",
                reader)
        }
        4 -> {
            complex_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("complex_id",
                "complex_id", reader)
        }
        5 -> {
            defective_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defective_id",
                "defective_id", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in parameter order, so when several keys are missing the error names the first of
    // them. For example, an object lacking both count and size_id reports count.
    return CartDataSource.Companion.ItemDtoForFetching(
        count = count ?: throw Util.missingProperty("count", "count", reader),
        product_id = product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
        color_id = color_id ?: throw Util.missingProperty("color_id", "color_id", reader),
        size_id = size_id ?: throw Util.missingProperty("size_id", "size_id", reader),
        complex_id = complex_id ?: throw Util.missingProperty("complex_id", "complex_id", reader),
        defective_id = defective_id ?: throw Util.missingProperty("defective_id", "defective_id",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CartDataSource.Companion.ItemDtoForFetching?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output keys follow options order, so a value read and written back keeps the same six names,
    // and unknown input keys are dropped.
    writer.beginObject()
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("product_id")
    longAdapter.toJson(writer, value_.product_id)
    writer.name("color_id")
    longAdapter.toJson(writer, value_.color_id)
    writer.name("size_id")
    longAdapter.toJson(writer, value_.size_id)
    writer.name("complex_id")
    longAdapter.toJson(writer, value_.complex_id)
    writer.name("defective_id")
    longAdapter.toJson(writer, value_.defective_id)
    writer.endObject()
  }
}
