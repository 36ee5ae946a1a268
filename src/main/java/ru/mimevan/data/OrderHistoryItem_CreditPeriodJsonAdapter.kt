/*
 * Converts OrderHistoryItem.CreditPeriod to and from a JSON object with two string keys, id and
 * name. fromJson skips unknown keys and throws if either key is missing or null. toJson writes
 * both keys in a fixed order. Both directions use one String adapter from Moshi.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class OrderHistoryItem_CreditPeriodJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderHistoryItem.CreditPeriod>() {

    /**
     * The indexes 0 and 1 here match the numbered branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")
    /**
     * The same String adapter decodes and encodes both id and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String =
        buildString(51) {
            append("GeneratedJsonAdapter(").append("OrderHistoryItem.CreditPeriod").append(')')
        }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): OrderHistoryItem.CreditPeriod? {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // A JSON null for id throws here rather than being treated as missing.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
            }
        }
        reader.endObject()
        // id is checked before name, so an empty object {} is reported as missing id; a repeated
        // key keeps its last value.
        return OrderHistoryItem.CreditPeriod(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: OrderHistoryItem.CreditPeriod?) {
        // A null value needs this adapter to be wrapped with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
