/*
 * Converts a cart parcel to and from a JSON object whose only recognised key, "items", holds a
 * list of CartDataItem. The list adapter comes from the supplied Moshi instance once, at
 * construction, and both fromJson and toJson reuse it. Reading fails if "items" is absent or null,
 * and other keys are skipped.
 */
package ru.mimevan.data.cart

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.data.CartDataItem

/**
 * @see CartDataSource.Companion.CartParcel
 */
public class CartDataSource_Companion_CartParcelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CartDataSource.Companion.CartParcel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val listOfCartDataItemAdapter: JsonAdapter<List<CartDataItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CartDataItem::class.java),
      emptySet(), "items")

  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("CartDataSource.Companion.CartParcel").append(')') }

  public override fun fromJson(reader: JsonReader): CartDataSource.Companion.CartParcel {
    var items: List<CartDataItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the name in options, which is 0 for "items", or -1 for any
      // other key. A repeated "items" key overwrites the earlier list.
      when (reader.selectName(options)) {
        0 -> {
            items = listOfCartDataItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                "items", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-key check runs only after endObject, so an input such as {} is read to its end
    // before the error is thrown.
    return CartDataSource.Companion.CartParcel(
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CartDataSource.Companion.CartParcel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes a single "items" key, and the list adapter decides how each CartDataItem is encoded.
    writer.beginObject()
    writer.name("items")
    listOfCartDataItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
