/*
 * Reads and writes the background block, which has three required strings and a required list of
 * items. The three string keys share one String adapter. The items go through a list adapter whose
 * element adapter, for the nested item type, comes from the Moshi instance at construction.
 * Parsing accepts keys in any order, skips unknown ones and builds the object only after the
 * closing brace, so a missing key becomes an error that names it. Writing emits the keys in
 * option-table order.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class GiftCertOrderPageResponse_BackgroundJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GiftCertOrderPageResponse.Background>() {
    /**
     * Indices 0 to 3 pick the when branches in fromJson, so this order and those branches must
     * change together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("default_image_url", "default_theme_id", "default_thumbnail_url", "items")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "default_image_url")

    /**
     * The element type is the nested item class. How each item decodes depends on the adapter that
     * the Moshi instance supplies for that class.
     */
    private val listOfItemAdapter: JsonAdapter<List<GiftCertOrderPageResponse.Background.Item>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        GiftCertOrderPageResponse.Background.Item::class.java), emptySet(), "items")

    /**
     * The capacity of 58 is 21 for the prefix, 36 for the name ending in ".Background" and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(58) {
            append("GeneratedJsonAdapter(").append("GiftCertOrderPageResponse.Background")
            .append(')')
        }

    override fun fromJson(reader: JsonReader): GiftCertOrderPageResponse.Background {
        var default_image_url0: String? = null
        var default_theme_id1: String? = null
        var default_thumbnail_url2: String? = null
        var items3: List<GiftCertOrderPageResponse.Background.Item>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Only JSON null triggers the throw here. Empty strings and an empty item list are
            // stored exactly as read.
            when (reader.selectName(options)) {
                0 -> default_image_url0 = stringAdapter.fromJson(reader) ?: throw
                        unexpectedNull("default_image_url", "default_image_url", reader)
                1 -> default_theme_id1 = stringAdapter.fromJson(reader) ?: throw
                        unexpectedNull("default_theme_id", "default_theme_id", reader)
                2 -> default_thumbnail_url2 = stringAdapter.fromJson(reader) ?: throw
                        unexpectedNull("default_thumbnail_url", "default_thumbnail_url", reader)
                3 -> items3 = listOfItemAdapter.fromJson(reader) ?: throw unexpectedNull("items",
                "items", reader)
                -1 -> {
                    // Keys outside the table are dropped rather than rejected, so extra fields in
                    // the response do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each ?: throws only when its key never appeared, because a present null has already
        // thrown in the loop. The error names the absent key.
        return GiftCertOrderPageResponse.Background(
            default_image_url = default_image_url0 ?: throw
                    missingProperty("default_image_url", "default_image_url", reader),
            default_theme_id = default_theme_id1 ?: throw
                    missingProperty("default_theme_id", "default_theme_id", reader),
            default_thumbnail_url = default_thumbnail_url2 ?: throw
                    missingProperty("default_thumbnail_url", "default_thumbnail_url", reader),
            items = items3 ?: throw missingProperty("items", "items", reader)
        )
    }

    /**
     * A null input is rejected up front rather than written out as a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: GiftCertOrderPageResponse.Background?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("default_image_url")
        stringAdapter.toJson(writer, value_.default_image_url)
        writer.name("default_theme_id")
        stringAdapter.toJson(writer, value_.default_theme_id)
        writer.name("default_thumbnail_url")
        stringAdapter.toJson(writer, value_.default_thumbnail_url)
        writer.name("items")
        listOfItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
