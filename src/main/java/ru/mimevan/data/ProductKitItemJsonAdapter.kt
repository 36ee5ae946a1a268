/*
 * Converts ProductKitItem to and from JSON objects for Moshi. Reading walks the object's keys once
 * and matches each one against a fixed key table. Each value goes to a shared adapter for its
 * type. The item is built only after the object closes, so every field can be checked as present.
 * Writing emits all seven keys in one fixed order under the JSON names, not the Kotlin names.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductKitItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductKitItem>() {
  /**
   * Order matters: selectName returns an index into this list, and fromJson's when branches expect
   * 0 to be cnt and 6 to be in_kit_tovar_price.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cnt", "img_url", "in_kit_tovar_id", "in_kit_picture_id", "in_kit_size_id",
      "in_kit_tovar_name", "in_kit_tovar_price")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "cnt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "img_url")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "productId")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "in_kit_tovar_price")

  /**
   * Capacity 36 is the exact length of GeneratedJsonAdapter(ProductKitItem): 21 + 14 + 1
   * characters.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ProductKitItem").append(')') }

  override fun fromJson(reader: JsonReader): ProductKitItem {
    // Each field starts as null, so after the loop a null means its key never appeared; if a key
    // repeats, the later value overwrites the earlier one.
    var cnt: Int? = null
    var img_url: String? = null
    var productId: Long? = null
    var colorId: Long? = null
    var sizeId: Long? = null
    var in_kit_tovar_name: String? = null
    var in_kit_tovar_price: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once, with an error that names both the Kotlin property
        // and the JSON key.
        0 -> cnt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cnt", "cnt", reader)
        1 -> img_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("img_url",
            "img_url", reader)
        2 -> productId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
            "in_kit_tovar_id", reader)
        3 -> colorId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorId",
            "in_kit_picture_id", reader)
        4 -> sizeId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sizeId",
            "in_kit_size_id", reader)
        5 -> in_kit_tovar_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "in_kit_tovar_name", "in_kit_tovar_name", reader)
        6 -> in_kit_tovar_price = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "in_kit_tovar_price", "in_kit_tovar_price", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every field is required, so an absent key throws here; for example, an object lacking
    // in_kit_size_id fails on sizeId even if all the other keys parsed.
    return ProductKitItem(
        cnt = cnt ?: throw Util.missingProperty("cnt", "cnt", reader),
        img_url = img_url ?: throw Util.missingProperty("img_url", "img_url", reader),
        productId = productId ?: throw Util.missingProperty("productId", "in_kit_tovar_id", reader),
        colorId = colorId ?: throw Util.missingProperty("colorId", "in_kit_picture_id", reader),
        sizeId = sizeId ?: throw Util.missingProperty("sizeId", "in_kit_size_id", reader),
        in_kit_tovar_name = in_kit_tovar_name ?: throw Util.missingProperty("in_kit_tovar_name",
            "in_kit_tovar_name", reader),
        in_kit_tovar_price = in_kit_tovar_price ?: throw
            Util.missingProperty("in_kit_tovar_price", "in_kit_tovar_price", reader)
    )
  }

  /**
   * A null item is refused rather than written as JSON null; callers who want null output must use
   * the nullSafe wrapper named in the message.
   */
  override fun toJson(writer: JsonWriter, value_: ProductKitItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the same order as options, using in_kit_tovar_id, in_kit_picture_id and
    // in_kit_size_id for productId, colorId and sizeId.
    writer.name("cnt")
    intAdapter.toJson(writer, value_.cnt)
    writer.name("img_url")
    stringAdapter.toJson(writer, value_.img_url)
    writer.name("in_kit_tovar_id")
    longAdapter.toJson(writer, value_.productId)
    writer.name("in_kit_picture_id")
    longAdapter.toJson(writer, value_.colorId)
    writer.name("in_kit_size_id")
    longAdapter.toJson(writer, value_.sizeId)
    writer.name("in_kit_tovar_name")
    stringAdapter.toJson(writer, value_.in_kit_tovar_name)
    writer.name("in_kit_tovar_price")
    floatAdapter.toJson(writer, value_.in_kit_tovar_price)
    writer.endObject()
  }
}
