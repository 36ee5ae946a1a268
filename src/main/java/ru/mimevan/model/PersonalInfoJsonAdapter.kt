/*
 * Converts PersonalInfo to and from a snake_case JSON object. fromJson reads the keys once through
 * the options table and three delegate adapters, then builds the result after endObject. A bitmask
 * records whether user_birthday appeared. If it did, the primary constructor is called; otherwise
 * a defaults constructor is found by reflection and cached in constructorRef. toJson writes all
 * seven keys in options order.
 */
package ru.mimevan.model

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class PersonalInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PersonalInfo>() {
    /**
     * Each name's position is the index selectName returns, so branches 0 to 6 below depend on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "first_name",
            "last_name", "patronymic_name", "user_email",
            "user_birthday", "user_img")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "userId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "firstName")

    /**
     * Used only for user_birthday, where a JSON null is kept instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "birthday")

    /**
     * Found on first need and reused; concurrent first calls may each look it up before one of
     * them is stored.
     */
    @Volatile
    private var constructorRef: Constructor<PersonalInfo>? = null

    /**
     * 34 is the exact length of GeneratedJsonAdapter(PersonalInfo): 21 + 12 + 1 characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PersonalInfo").append(')') }

    override fun fromJson(reader: JsonReader): PersonalInfo {
        var userId: Long? = null
        var firstName: String? = null
        var lastName: String? = null
        var patronymicName: String? = null
        var email: String? = null
        var birthday: String? = null
        var userImg: String? = null
        // All bits set asks for every parameter's default. Only bit 5 (0x20, birthday's slot) is
        // ever cleared, and that happens when user_birthday is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping the name and value together leaves the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key keeps its last value. An explicit null fails here, while an
                // absent required key fails later with missingProperty.
                0 -> userId = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userId", "user_id", reader)
                1 -> firstName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("firstName", "first_name", reader)
                2 -> lastName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("lastName", "last_name", reader)
                3 -> patronymicName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("patronymicName", "patronymic_name", reader)
                4 -> email = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("email", "user_email", reader)
                5 -> {
                    birthday = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> userImg = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userImg", "user_img", reader)
            }
        }
        reader.endObject()
        // Example: a present "user_birthday": null gives mask = -1 and not 0x20 = 0xffffffdf, so
        // this path passes birthday as null. With the key absent, mask stays -1 and the else
        // branch runs. Required values are checked in parameter order, so the first absent one is
        // the one reported.
        if (mask == 0xffffffdf.toInt()) {
            return PersonalInfo(
                userId ?: throw Util.missingProperty("userId", "user_id", reader),
                firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
                lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                patronymicName ?: throw Util.missingProperty("patronymicName", "patronymic_name",
                        reader),
                email ?: throw Util.missingProperty("email", "user_email", reader),
                birthday,
                userImg ?: throw Util.missingProperty("userImg", "user_img", reader)
            )
        } else {
            val localConstructor: Constructor<PersonalInfo> = this.constructorRef ?:
                    PersonalInfo::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Bits still set in mask tell the synthetic constructor which parameters to replace
            // with defaults; the trailing null fills the DefaultConstructorMarker slot.
            return localConstructor.newInstance(
                userId ?: throw Util.missingProperty("userId", "user_id", reader),
                firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
                lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                patronymicName ?: throw Util.missingProperty("patronymicName", "patronymic_name",
                        reader),
                email ?: throw Util.missingProperty("email", "user_email", reader),
                birthday,
                userImg ?: throw Util.missingProperty("userImg", "user_img", reader),
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PersonalInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        longAdapter.toJson(writer, value_.userId)
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("patronymic_name")
        stringAdapter.toJson(writer, value_.patronymicName)
        writer.name("user_email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("user_birthday")
        nullableStringAdapter.toJson(writer, value_.birthday)
        writer.name("user_img")
        stringAdapter.toJson(writer, value_.userImg)
        writer.endObject()
    }
}
