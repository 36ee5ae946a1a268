/*
 * Converts FavoriteTovarItemToRequest to and from a JSON object with long fields product_id,
 * color_id, size_id and add_date, the shape placed in tovars_data. Reading loops over the object's
 * names, matching each by its position in options, skipping any other name with its value, and
 * keeping the last value when a key repeats. Any of the four that is null or never appears makes
 * reading fail, and writing always emits all four in the same order.
 */
package ru.mimevan.data.favorites

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class FavoritesDataSource_Companion_FavoriteTovarItemToRequestJsonAdapter(moshi: Moshi):
        JsonAdapter<FavoritesDataSource.Companion.FavoriteTovarItemToRequest>() {
    /**
     * The order here fixes the indices that selectName returns: 0 is product_id, 1 is color_id, 2
     * is size_id and 3 is add_date.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "color_id", "size_id", "add_date")

    /**
     * One Long adapter handles all four fields.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "product_id")

    public override fun toString(): String = buildString(78) {
            append("GeneratedJsonAdapter(").append("FavoritesDataSource.Companion.FavoriteTovarItemToRequest").append(')')
        }

    public override fun fromJson(reader: JsonReader): FavoritesDataSource.Companion.FavoriteTovarItemToRequest {
        var product_id: Long? = null
        var color_id: Long? = null
        var size_id: Long? = null
        var add_date: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so skipName and then skipValue
                    // move past both the name and its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    product_id = longAdapter.fromJson(reader)
                    // An explicit null, such as {"size_id": null}, fails at once and names the
                    // field.
                    if (product_id == null) {
                        throw Util.unexpectedNull("product_id", "product_id", reader)
                    }
                }
                1 -> {
                    color_id = longAdapter.fromJson(reader)
                    if (color_id == null) {
                        throw Util.unexpectedNull("color_id", "color_id", reader)
                    }
                }
                2 -> {
                    size_id = longAdapter.fromJson(reader)
                    if (size_id == null) {
                        throw Util.unexpectedNull("size_id", "size_id", reader)
                    }
                }
                3 -> {
                    add_date = longAdapter.fromJson(reader)
                    if (add_date == null) {
                        throw Util.unexpectedNull("add_date", "add_date", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Absent fields are checked in declaration order; for example,
        // {"product_id":1,"color_id":2,"size_id":3} fails on add_date.
        return FavoritesDataSource.Companion.FavoriteTovarItemToRequest(
            product_id = product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
            color_id = color_id ?: throw Util.missingProperty("color_id", "color_id", reader),
            size_id = size_id ?: throw Util.missingProperty("size_id", "size_id", reader),
            add_date = add_date ?: throw Util.missingProperty("add_date", "add_date", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, `value_`: FavoritesDataSource.Companion.FavoriteTovarItemToRequest?) {
        // Null input is rejected; wrapping the adapter in nullSafe() lets nulls be written.
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("product_id")
        longAdapter.toJson(writer, `value_`.product_id)
        writer.name("color_id")
        longAdapter.toJson(writer, `value_`.color_id)
        writer.name("size_id")
        longAdapter.toJson(writer, `value_`.size_id)
        writer.name("add_date")
        longAdapter.toJson(writer, `value_`.add_date)
        writer.endObject()
    }

}
