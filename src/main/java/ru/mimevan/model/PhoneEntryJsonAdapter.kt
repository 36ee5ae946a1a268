/*
 * Converts PhoneEntry to and from a JSON object with keys phone_id, phone_number, phone_type and
 * phone_name. All four fields are required and none has a default, so no bitmask or reflective
 * constructor is needed. fromJson collects the values into locals and calls the constructor
 * directly.
 */
package ru.mimevan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class PhoneEntryJsonAdapter(moshi: Moshi) : JsonAdapter<PhoneEntry>() {
    /**
     * The index of each name here is what selectName returns, and it picks the when branch below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("phone_id", "phone_number",
            "phone_type", "phone_name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * type is decoded by whatever adapter the Moshi instance supplies for this enum.
     */
    private val typeAdapter: JsonAdapter<PhoneEntry.Type> = moshi.adapter(PhoneEntry.Type::class.java,
            emptySet(), "type")

    /**
     * 32 is the length of GeneratedJsonAdapter(PhoneEntry): 21 + 10 + 1 characters.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("PhoneEntry").append(')') }

    override fun fromJson(reader: JsonReader): PhoneEntry {
        var id: String? = null
        var number: String? = null
        var type: PhoneEntry.Type? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for any known key fails immediately; a repeated key overwrites the
                // earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "phone_id", reader)
                1 -> number = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number",
                        "phone_number", reader)
                2 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "phone_type", reader)
                3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "phone_name", reader)
            }
        }
        reader.endObject()
        // Absent keys are reported in parameter order, so a body missing both phone_id and
        // phone_name reports phone_id.
        return PhoneEntry(
            id ?: throw Util.missingProperty("id", "phone_id", reader),
            number ?: throw Util.missingProperty("number", "phone_number", reader),
            type ?: throw Util.missingProperty("type", "phone_type", reader),
            name ?: throw Util.missingProperty("name", "phone_name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PhoneEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("phone_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("phone_number")
        stringAdapter.toJson(writer, value_.number)
        writer.name("phone_type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("phone_name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
