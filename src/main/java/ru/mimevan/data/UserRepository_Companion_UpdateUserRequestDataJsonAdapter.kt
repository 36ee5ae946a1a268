/*
 * Converts UserRepository's UpdateUserRequestData to and from a JSON object with seven snake_case
 * keys. Reading walks the object once and stores each recognised key in a local variable, chosen
 * by its index in options; the object is built after endObject. Required strings fail on an
 * explicit null and when absent, while birthday and photo may be null or missing. Writing emits
 * all seven keys in declaration order through the same three delegate adapters.
 */
package ru.mimevan.data

import android.graphics.Bitmap
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class UserRepository_Companion_UpdateUserRequestDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserRepository.Companion.UpdateUserRequestData>() {
    /**
     * The index order here must match the when branches in fromJson, from 0 for first_name to 6
     * for photo_ext.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("first_name", "last_name", "patronymic_name", "email", "user_birthday", "photo", "photo_ext")

    /**
     * Shared by all five non-null string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "firstName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "birthDateString")

    /**
     * Bitmap conversion uses whatever adapter this Moshi instance provides for Bitmap.
     */
    private val nullableBitmapAdapter: JsonAdapter<Bitmap?> = moshi.adapter(Bitmap::class.java, emptySet(), "photo")

    override fun toString(): String = buildString(68) {
        append("GeneratedJsonAdapter(").append("UserRepository.Companion.UpdateUserRequestData").append(')')
    }

    /**
     * Locals start as null so that absence can be detected after the loop; a key seen twice keeps
     * its last value.
     */
    override fun fromJson(reader: JsonReader): UserRepository.Companion.UpdateUserRequestData {
        var firstName: String? = null
        var lastName: String? = null
        var patronymicName: String? = null
        var email: String? = null
        var birthDateString: String? = null
        var photo: Bitmap? = null
        var photoExt: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> firstName = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("firstName", "first_name", reader)
                1 -> lastName = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("lastName", "last_name", reader)
                2 -> patronymicName = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("patronymicName", "patronymic_name", reader)
                3 -> email = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("email", "email", reader)

                // Nullable fields accept an explicit null and need no check after the loop.
                4 -> birthDateString = nullableStringAdapter.fromJson(reader)
                5 -> photo = nullableBitmapAdapter.fromJson(reader)
                6 -> photoExt = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("photoExt", "photo_ext", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped along with the name, so extra keys never cause a parse
                    // failure.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required property absent from the object throws missingProperty here, naming both the
        // Kotlin and the JSON name.
        return UserRepository.Companion.UpdateUserRequestData(
            firstName ?: throw missingProperty(
                "firstName",
                "first_name",
                reader
            ),
            lastName ?: throw missingProperty(
                "lastName",
                "last_name",
                reader
            ),
            patronymicName ?: throw missingProperty(
                "patronymicName",
                "patronymic_name",
                reader
            ),
            email ?: throw missingProperty("email", "email", reader),
            birthDateString,
            photo,
            photoExt ?: throw missingProperty("photoExt", "photo_ext", reader)
        )
    }

    /**
     * Writes all seven names in a fixed order; a null birthday or photo is passed to the nullable
     * adapters.
     */
    override fun toJson(writer: JsonWriter, value: UserRepository.Companion.UpdateUserRequestData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("first_name")
        stringAdapter.toJson(writer, value.firstName)

        writer.name("last_name")
        stringAdapter.toJson(writer, value.lastName)

        writer.name("patronymic_name")
        stringAdapter.toJson(writer, value.patronymicName)

        writer.name("email")
        stringAdapter.toJson(writer, value.email)

        writer.name("user_birthday")
        nullableStringAdapter.toJson(writer, value.birthDateString)

        writer.name("photo")
        nullableBitmapAdapter.toJson(writer, value.photo)

        writer.name("photo_ext")
        stringAdapter.toJson(writer, value.photoExt)

        writer.endObject()
    }
}
