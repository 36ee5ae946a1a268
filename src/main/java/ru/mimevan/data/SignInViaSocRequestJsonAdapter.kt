/*
 * Converts SignInViaSocRequest to and from a JSON object with five required string fields using
 * Moshi. fromJson matches each incoming name against the options table, skips unknown names, and
 * builds the request only once the object has closed and every field has been seen. toJson always
 * writes the five names in one fixed order. Both directions share one String adapter.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [SignInViaSocRequest].
 */
public class SignInViaSocRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<SignInViaSocRequest>() {
    public override fun toString(): String = "GeneratedJsonAdapter(" + "SignInViaSocRequest" +  ")"
    /**
     * The index of each name here is the branch number used in fromJson (social_user_id is 0,
     * social_name is 4), so reordering this list would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("social_user_id",
    "user_name", "user_surname", "email", "social_name")

    /**
     * One String adapter serves all five fields in both reading and writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "social_user_id")

    public override fun fromJson(reader: JsonReader): SignInViaSocRequest {
        var social_user_id: String? = null
        var user_name: String? = null
        var user_surname: String? = null
        var email: String? = null
        var social_name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once, so a variable is null after the loop only
                // if its name never appeared; if a name repeats, the last value wins.
                0 -> social_user_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("social_user_id", "social_user_id", reader)
                1 -> user_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_name", "user_name", reader)
                2 -> user_surname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_surname", "user_surname", reader)
                3 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                4 -> social_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("social_name", "social_name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unmatched name and its value must be consumed, or the next hasNext
                    // and selectName would read the leftover value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The check happens after endObject, so the error for a missing field names the first
        // absent one in this order, e.g. email before social_name.
        return SignInViaSocRequest(
            social_user_id = social_user_id ?: throw Util.missingProperty("social_user_id", "social_user_id", reader),
            user_name = user_name ?: throw Util.missingProperty("user_name", "user_name", reader),
            user_surname = user_surname ?: throw Util.missingProperty("user_surname", "user_surname", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            social_name = social_name ?: throw Util.missingProperty("social_name", "social_name", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SignInViaSocRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order stays fixed whatever order the fields were read in.
        writer.beginObject()
        writer.name("social_user_id")
        stringAdapter.toJson(writer, value_.social_user_id)
        writer.name("user_name")
        stringAdapter.toJson(writer, value_.user_name)
        writer.name("user_surname")
        stringAdapter.toJson(writer, value_.user_surname)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("social_name")
        stringAdapter.toJson(writer, value_.social_name)
        writer.endObject()
    }
}
