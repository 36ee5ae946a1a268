/*
 * Reads and writes DetailedProductResponse as a JSON object with one "product" key. The nested
 * value goes to a DetailedProduct adapter that is built once from the Moshi instance when this
 * adapter is constructed. fromJson accepts keys in any order and skips unknown ones, but it fails
 * if "product" is absent or null. toJson writes that single key and throws on a null response.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import ru.mimevan.model.product.DetailedProduct

public class DetailedProductResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DetailedProductResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("product")

  private val detailedProductAdapter: JsonAdapter<DetailedProduct> =
      moshi.adapter(DetailedProduct::class.java, emptySet(), "product")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("DetailedProductResponse").append(')') }

  public override fun fromJson(reader: JsonReader): DetailedProductResponse {
    var product: DetailedProduct? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "product" key is read each time, and the last value is kept.
        0 -> product = detailedProductAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("product", "product", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-key check runs only after endObject, so an object without "product" is read to
    // its end before the error is thrown.
    return DetailedProductResponse(
      product = product ?: throw Util.missingProperty("product", "product", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DetailedProductResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product")
    detailedProductAdapter.toJson(writer, value_.product)
    writer.endObject()
  }
}
