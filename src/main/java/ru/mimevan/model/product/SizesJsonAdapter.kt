/*
 * Converts Sizes to and from a JSON object holding a single "list" key, whose array a nested Moshi
 * adapter for ProductInCart.Size lists reads and writes. Although Sizes acts as a list, its JSON
 * form is this wrapping object, not a bare array.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class SizesJsonAdapter(moshi: Moshi) : JsonAdapter<Sizes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("list")

    private val listOfSizeAdapter: JsonAdapter<List<ProductInCart.Size>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ProductInCart.Size::class.java), emptySet(), "list")

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Sizes").append(')')
    }

    override fun fromJson(reader: JsonReader): Sizes {
        var list: List<ProductInCart.Size>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "list" and -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null under "list" throws here, while an absent key throws
                    // missingProperty only after the object ends, so Sizes is only ever built with
                    // a non-null list.
                    list = listOfSizeAdapter.fromJson(reader) ?: throw unexpectedNull("list",
                        "list", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Sizes(
            list = list ?: throw missingProperty("list", "list", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Sizes?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list")
        listOfSizeAdapter.toJson(writer, value_.list)
        writer.endObject()
    }
}
