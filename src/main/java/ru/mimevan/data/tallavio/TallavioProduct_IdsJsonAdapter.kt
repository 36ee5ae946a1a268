/*
 * Converts the three-integer TallavioProduct.Ids object to and from JSON. fromJson loops over the
 * keys and uses each known key's index in options to choose one local. It skips unknown keys, and
 * after the object closes it requires all three values. toJson always writes color_id, size_id and
 * komplekt_id in that order.
 */
package ru.mimevan.data.tallavio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

/**
 * Parses the color_id, size_id and komplekt_id integers into TallavioProduct.Ids; one Int adapter
 * serves all three fields.
 */
class TallavioProduct_IdsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TallavioProduct.Ids>() {
  /**
   * The indices 0, 1 and 2 map to colorId, sizeId and setId, so komplekt_id fills setId.
   * Reordering this list changes which field each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "color_id", "size_id",
      "komplekt_id")
  /**
   * The lookup name "colorId" is only passed with the request; the adapter is reused for all three
   * fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "colorId")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TallavioProduct.Ids").append(')')
  }

  override fun fromJson(reader: JsonReader): TallavioProduct.Ids {
    // All three locals start as null so that fromJson can tell a missing key from any integer
    // value.
    var colorId: Int? = null
    var sizeId: Int? = null
    var setId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> colorId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorId",
            "color_id", reader)
        1 -> sizeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sizeId",
            "size_id", reader)
        2 -> setId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("setId",
            "komplekt_id", reader)
        -1 -> {
          // Unknown keys are consumed whole, both name and value, so the loop continues at the
          // next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"color_id":4,"size_id":7,"komplekt_id":0} gives Ids(4, 7, 0). Zero is a valid
    // id here; only an absent or null key fails.
    return TallavioProduct.Ids(
        colorId = colorId ?: throw Util.missingProperty("colorId", "color_id", reader),
        sizeId = sizeId ?: throw Util.missingProperty("sizeId", "size_id", reader),
        setId = setId ?: throw Util.missingProperty("setId", "komplekt_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TallavioProduct.Ids?) {
    // A null Ids is rejected; callers that may pass null need the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color_id")
    intAdapter.toJson(writer, value_.colorId)
    writer.name("size_id")
    intAdapter.toJson(writer, value_.sizeId)
    writer.name("komplekt_id")
    intAdapter.toJson(writer, value_.setId)
    writer.endObject()
  }
}
