/*
 * Converts Gift values to and from JSON objects keyed gift_tovar_id, gift_picture_id, gift_name
 * and gift_cnt, mapped to productId, colorId, name and count. fromJson walks the object once. It
 * matches each key by its position in options and hands the value to a Long, String or Int adapter
 * taken from the Moshi instance at construction. Unknown keys are skipped. All four fields are
 * required: a JSON null fails with unexpectedNull when it is read, and a key still absent at the
 * end fails with missingProperty.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class GiftJsonAdapter(moshi: Moshi) : JsonAdapter<Gift>() {
  /**
   * The order here fixes the indices 0 to 3 that selectName returns in fromJson, so reordering
   * these keys means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gift_tovar_id", "gift_picture_id",
      "gift_name", "gift_cnt")

  /**
   * One Long adapter serves both productId and colorId.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "productId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Gift").append(')')
  }

  override fun fromJson(reader: JsonReader): Gift {
    var productId: Long? = null
    var colorId: Long? = null
    var name: String? = null
    var count: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index from options, or -1 for a key not listed there.
      when (reader.selectName(options)) {
        0 -> productId = longAdapter.fromJson(reader) ?: throw unexpectedNull("productId",
            "gift_tovar_id", reader)
        1 -> colorId = longAdapter.fromJson(reader) ?: throw unexpectedNull("colorId",
            "gift_picture_id", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "gift_name",
            reader)
        3 -> count = intAdapter.fromJson(reader) ?: throw unexpectedNull("count", "gift_cnt",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Gift(
        productId = productId ?: throw missingProperty("productId", "gift_tovar_id", reader),
        colorId = colorId ?: throw missingProperty("colorId", "gift_picture_id", reader),
        name = name ?: throw missingProperty("name", "gift_name", reader),
        count = count ?: throw missingProperty("count", "gift_cnt", reader)
    )
  }

  /**
   * Always writes all four keys in fixed order; a null Gift is rejected here rather than written
   * as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: Gift?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gift_tovar_id")
    longAdapter.toJson(writer, value_.productId)
    writer.name("gift_picture_id")
    longAdapter.toJson(writer, value_.colorId)
    writer.name("gift_name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("gift_cnt")
    intAdapter.toJson(writer, value_.count)
    writer.endObject()
  }
}
