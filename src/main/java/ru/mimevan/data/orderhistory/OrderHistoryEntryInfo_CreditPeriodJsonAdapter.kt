/*
 * Maps a JSON object holding string id and name to CreditPeriod and back. There is no mask or
 * defaults constructor, so fromJson needs both names. A JSON null fails at once with
 * unexpectedNull, while an absent name fails with missingProperty after the object is closed.
 * Unknown names are skipped.
 */
package ru.mimevan.data.orderhistory

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderHistoryEntryInfo_CreditPeriodJsonAdapter(moshi: Moshi) :
        JsonAdapter<OrderHistoryEntryInfo.CreditPeriod>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    /**
     * One non-null String delegate serves both id and name; the "id" argument only labels error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "OrderHistoryEntryInfo.CreditPeriod" + ")")
    }

    override fun fromJson(reader: JsonReader): OrderHistoryEntryInfo.CreditPeriod {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = (
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                )
                1 -> name = (
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                )
                else -> {
                    // Unknown name, skip it.
                }
            }
        }
        reader.endObject()
        // id is checked before name, so when both are missing the error reports id.
        return OrderHistoryEntryInfo.CreditPeriod(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    /**
     * Writes id and then name. A null CreditPeriod throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: OrderHistoryEntryInfo.CreditPeriod?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
