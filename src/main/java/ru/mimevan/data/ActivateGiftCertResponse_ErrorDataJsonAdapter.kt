/*
 * Reads and writes ErrorData as a JSON object with status and message, and fails when either key
 * is missing or null. Unknown keys are skipped, and writing always emits both keys.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ActivateGiftCertResponse_ErrorDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ActivateGiftCertResponse.ErrorData>() {

    private val options: Options =
        Options.of("status", "message")

    /**
     * One String adapter serves both keys; status is only the name it was requested under.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): ActivateGiftCertResponse.ErrorData {
        var status: String? = null
        var message: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once instead of leaving the local null.
                0 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local that is still null here means its key never appeared, which throws. When a key
        // repeats, the last value wins.
        return ActivateGiftCertResponse.ErrorData(status ?: throw Util.missingProperty("status", "status", reader), message ?: throw Util.missingProperty("message", "message", reader))
    }

    /**
     * A null value throws here; wrapping this adapter with nullSafe() handles nulls instead.
     */
    override fun toJson(writer: JsonWriter, value: ActivateGiftCertResponse.ErrorData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ActivateGiftCertResponse.ErrorData)"
    }
}
