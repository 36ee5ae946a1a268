/*
 * Converts ProductDefectiveVariant to and from JSON objects with Moshi, mapping six snake_case
 * keys to its properties. Reading keeps each field in a nullable local, rejects an explicit null
 * as soon as it is read, skips unknown keys, and fails after the object closes if any key never
 * appeared. Writing emits all six keys in a fixed order through the same three primitive adapters.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductDefectiveVariantJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductDefectiveVariant>() {
  /**
   * The index of each name here must match the when branches in fromJson: selectName returns 0 for
   * "defective_id" through 5 for "active", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("defective_id",
      "origin_tovar_color_id", "origin_tovar_size_id", "price", "original_price", "active")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  /**
   * Serves both colour and size ids and the active flag, so these three fields share one adapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "originColorId")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "price")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ProductDefectiveVariant").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductDefectiveVariant {
    var id: Long? = null
    var originColorId: Int? = null
    var originSizeId: Int? = null
    var price: Float? = null
    var oldPrice: Float? = null
    // Active is read as a plain number, so "active": 1 stays the Int 1 rather than becoming a
    // Boolean.
    var _active: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = longAdapter.fromJson(reader)
          // A key present with a JSON null fails here, naming both the property and the JSON key;
          // for example {"defective_id": null} throws before the object is finished.
          if (id == null) {
            throw Util.unexpectedNull("id", "defective_id", reader)
          }
        }
        1 -> {
          originColorId = intAdapter.fromJson(reader)
          if (originColorId == null) {
            throw Util.unexpectedNull("originColorId", "origin_tovar_color_id", reader)
          }
        }
        2 -> {
          originSizeId = intAdapter.fromJson(reader)
          if (originSizeId == null) {
            throw Util.unexpectedNull("originSizeId", "origin_tovar_size_id", reader)
          }
        }
        3 -> {
          price = floatAdapter.fromJson(reader)
          if (price == null) {
            throw Util.unexpectedNull("price", "price", reader)
          }
        }
        4 -> {
          oldPrice = floatAdapter.fromJson(reader)
          if (oldPrice == null) {
            throw Util.unexpectedNull("oldPrice", "original_price", reader)
          }
        }
        5 -> {
          _active = intAdapter.fromJson(reader)
          if (_active == null) {
            throw Util.unexpectedNull("_active", "active", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and the value must both be skipped so that the reader lands on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only keys that never appeared throw here; a repeated key keeps its last value, because each
    // branch overwrites its local.
    return ProductDefectiveVariant(
        id = id ?: throw Util.missingProperty("id", "defective_id", reader),
        originColorId = originColorId ?: throw Util.missingProperty("originColorId",
            "origin_tovar_color_id", reader),
        originSizeId = originSizeId ?: throw Util.missingProperty("originSizeId",
            "origin_tovar_size_id", reader),
        price = price ?: throw Util.missingProperty("price", "price", reader),
        oldPrice = oldPrice ?: throw Util.missingProperty("oldPrice", "original_price", reader),
        _active = _active ?: throw Util.missingProperty("_active", "active", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductDefectiveVariant?) {
    // A null value is not written as JSON null; callers who need that must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // These key names match the options table, so the output reads back through fromJson
    // unchanged.
    writer.name("defective_id")
    longAdapter.toJson(writer, value_.id)
    writer.name("origin_tovar_color_id")
    intAdapter.toJson(writer, value_.originColorId)
    writer.name("origin_tovar_size_id")
    intAdapter.toJson(writer, value_.originSizeId)
    writer.name("price")
    floatAdapter.toJson(writer, value_.price)
    writer.name("original_price")
    floatAdapter.toJson(writer, value_.oldPrice)
    writer.name("active")
    intAdapter.toJson(writer, value_._active)
    writer.endObject()
  }
}
