/*
 * Converts between JSON objects and GiftCertOrderPageResponse.Background.Item values, where id,
 * image_url and thumbnail_url are all required non-null strings. fromJson matches each key against
 * the options table and reads matched values through one shared String adapter. It skips unknown
 * keys along with their values. After endObject it builds the item, failing if any field never
 * appeared. toJson writes the same three keys in a fixed order.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class GiftCertOrderPageResponse_Background_ItemJsonAdapter(moshi: Moshi) : JsonAdapter<GiftCertOrderPageResponse.Background.Item>() {
    /**
     * The order here must match the when branches in fromJson: selectName returns 0 for id, 1 for
     * image_url, 2 for thumbnail_url, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "image_url", "thumbnail_url")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String {
        return buildString(63) {
            append("GeneratedJsonAdapter(")
            append("GiftCertOrderPageResponse.Background.Item")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): GiftCertOrderPageResponse.Background.Item {
        reader.beginObject()
        var id: String? = null
        var image_url: String? = null
        var thumbnail_url: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails at once through unexpectedNull, while an absent key
                // is only caught later by missingProperty; a repeated key overwrites the earlier
                // value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> image_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image_url", "image_url", reader)
                2 -> thumbnail_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnail_url", "thumbnail_url", reader)
            }
        }
        reader.endObject()
        return GiftCertOrderPageResponse.Background.Item(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            image_url = image_url ?: throw Util.missingProperty("image_url", "image_url", reader),
            thumbnail_url = thumbnail_url ?: throw Util.missingProperty("thumbnail_url", "thumbnail_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GiftCertOrderPageResponse.Background.Item?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("image_url")
        stringAdapter.toJson(writer, value_.image_url)
        writer.name("thumbnail_url")
        stringAdapter.toJson(writer, value_.thumbnail_url)
        writer.endObject()
    }
}
