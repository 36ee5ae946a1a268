/*
 * Reads and writes the top-level DeliveryIntervalsResponse object, whose only field, data, is
 * handled by a Data adapter fetched once from Moshi when this adapter is built. Reading walks the
 * object's keys, keeps the data value and skips every other key. It fails if data is absent or
 * null. Writing emits the single data key.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeliveryIntervalsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeliveryIntervalsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val dataAdapter: JsonAdapter<DeliveryIntervalsResponse.Data> =
        moshi.adapter<DeliveryIntervalsResponse.Data>(
            DeliveryIntervalsResponse.Data::class.java,
            emptySet(),
            "data",
        )

    override fun fromJson(reader: JsonReader): DeliveryIntervalsResponse {
        var data_: DeliveryIntervalsResponse.Data? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for data and -1 for any unknown key; a repeated data key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> data_ =
                    dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "data_",
                        "data",
                        reader,
                    )
                -1 -> {
                    // An unmatched name is not consumed by selectName, so both the name and its
                    // value must be skipped to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The missing check runs after endObject, so an input like {"other": 1} is read through to
        // its end before the missing-property exception is thrown.
        return DeliveryIntervalsResponse(
            data =
                data_ ?: throw Util.missingProperty(
                    "data_",
                    "data",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DeliveryIntervalsResponse?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    /**
     * The capacity 47 is the exact length of the built label: 21 + 25 + 1 characters.
     */
    override fun toString(): String =
        buildString(47) {
            append("GeneratedJsonAdapter(").append("DeliveryIntervalsResponse").append(')')
        }
}
