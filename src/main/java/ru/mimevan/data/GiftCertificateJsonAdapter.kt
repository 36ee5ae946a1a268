/*
 * Reads and writes GiftCertificate as a JSON object with the keys activation_date, amount, code
 * and id. The three string fields share one String adapter, while amount uses a primitive Int
 * adapter, so a non-integer number fails inside that adapter. fromJson collects values into
 * nullable locals while looping over the keys and skips unknown ones. It constructs the
 * certificate only after endObject, so both a null value and a missing key raise
 * JsonDataException.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class GiftCertificateJsonAdapter(moshi: Moshi) : JsonAdapter<GiftCertificate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("activation_date", "amount", "code", "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "activation_date")
    /**
     * javaPrimitiveType yields the primitive int class, which Kotlin's Int always has, so this
     * assertion cannot fail.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "amount")

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("GiftCertificate")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): GiftCertificate {
        reader.beginObject()
        var activation_date: String? = null
        var amount: Int? = null
        var code: String? = null
        var id: String? = null
        while (reader.hasNext()) {
            // The indices follow the options order: 0 activation_date, 1 amount, 2 code, 3 id. -1
            // means an unlisted key, whose name and value are both skipped so the reader stays
            // aligned on the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> activation_date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activation_date", "activation_date", reader)
                1 -> amount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                2 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                3 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
            }
        }
        reader.endObject()
        return GiftCertificate(
            activation_date = activation_date ?: throw Util.missingProperty("activation_date", "activation_date", reader),
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            code = code ?: throw Util.missingProperty("code", "code", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GiftCertificate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order; fromJson matches keys by name, so reading back
        // does not depend on this order.
        writer.beginObject()
        writer.name("activation_date")
        stringAdapter.toJson(writer, value_.activation_date)
        writer.name("amount")
        intAdapter.toJson(writer, value_.amount)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
