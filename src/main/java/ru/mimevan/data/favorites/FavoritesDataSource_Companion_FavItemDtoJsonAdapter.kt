/*
 * Converts FavItemDto to and from a JSON object with long fields id, color and size. Reading
 * matches each name by its position in options, skips names it does not know, and fails on an
 * explicit null or on a field that never appears; when a key repeats, its last value wins. Writing
 * emits all three fields in a fixed order, and one Long adapter serves every field.
 */
package ru.mimevan.data.favorites

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class FavoritesDataSource_Companion_FavItemDtoJsonAdapter(moshi: Moshi): JsonAdapter<FavoritesDataSource.Companion.FavItemDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "color", "size")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    public override fun toString(): String = buildString(62) {
            append("GeneratedJsonAdapter(").append("FavoritesDataSource.Companion.FavItemDto").append(')')
        }

    public override fun fromJson(reader: JsonReader): FavoritesDataSource.Companion.FavItemDto {
        var id: Long? = null
        var color: Long? = null
        var size: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for an unknown name and otherwise the index into options: 0 is
            // id, 1 is color, 2 is size.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // An explicit null, such as {"id": null}, fails here rather than at the end.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    color = longAdapter.fromJson(reader)
                    if (color == null) {
                        throw Util.unexpectedNull("color", "color", reader)
                    }
                }
                2 -> {
                    size = longAdapter.fromJson(reader)
                    if (size == null) {
                        throw Util.unexpectedNull("size", "size", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A field that never appeared fails with missingProperty; for example, {"id":1,"color":2}
        // fails on size.
        return FavoritesDataSource.Companion.FavItemDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            color = color ?: throw Util.missingProperty("color", "color", reader),
            size = size ?: throw Util.missingProperty("size", "size", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, `value_`: FavoritesDataSource.Companion.FavItemDto?) {
        // Null values are refused; the adapter must be wrapped in nullSafe() to write them.
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, `value_`.id)
        writer.name("color")
        longAdapter.toJson(writer, `value_`.color)
        writer.name("size")
        longAdapter.toJson(writer, `value_`.size)
        writer.endObject()
    }

}
