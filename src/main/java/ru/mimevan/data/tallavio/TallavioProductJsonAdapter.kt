/*
 * Converts between JSON and TallavioProduct for the outer object only. The whole tovar_min_info
 * value is passed to the adapter that Moshi supplies for DetailedProduct. fromJson accepts the
 * keys in any order and skips unknown keys. It requires all three keys only once the object has
 * ended. toJson writes the three keys back in the order of options.
 */
package ru.mimevan.data.tallavio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import ru.mimevan.model.product.DetailedProduct

/**
 * Reads tovar_min_info, tovar_img and show_tovar_as_active into TallavioProduct; every key must be
 * present and non-null.
 */
class TallavioProductJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TallavioProduct>() {
  /**
   * The index of each name here selects branch 0, 1 or 2 in fromJson, so the list and the branches
   * must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "tovar_min_info", "tovar_img",
      "show_tovar_as_active")
  /**
   * The nested object is read and written entirely by this delegate; this class never looks inside
   * it.
   */
  private val detailedProductAdapter: JsonAdapter<DetailedProduct> =
      moshi.adapter(DetailedProduct::class.java, emptySet(), "product")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "imageUrl")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "_isSelected")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TallavioProduct").append(')')
  }

  override fun fromJson(reader: JsonReader): TallavioProduct {
    // A null local means the key has not been read yet; it is not a JSON null.
    var product: DetailedProduct? = null
    var imageUrl: String? = null
    var _isSelected: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under tovar_min_info fails here straight away, rather than leaving product
        // unset.
        0 -> product = detailedProductAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product",
            "tovar_min_info", reader)
        1 -> imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl",
            "tovar_img", reader)
        // The flag is stored as the raw number, and TallavioProduct.isSelected compares it with 1.
        2 -> _isSelected = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "_isSelected", "show_tovar_as_active", reader)
        -1 -> {
          // The value must be skipped as well as the name, or the reader would be left positioned
          // on the unknown value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object holding only tovar_img and show_tovar_as_active finishes the loop
    // with product still null. missingProperty for product and tovar_min_info is then thrown
    // before the other two checks run.
    return TallavioProduct(
        product = product ?: throw Util.missingProperty("product", "tovar_min_info", reader),
        imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "tovar_img", reader),
        _isSelected = _isSelected ?: throw Util.missingProperty("_isSelected", "show_tovar_as_active", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TallavioProduct?) {
    // A null value is rejected; nullable output needs the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("tovar_min_info")
    detailedProductAdapter.toJson(writer, value_.product)
    writer.name("tovar_img")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("show_tovar_as_active")
    intAdapter.toJson(writer, value_._isSelected)
    writer.endObject()
  }
}
