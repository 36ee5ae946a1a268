/*
 * Reads and writes OldSession as a JSON object with a single key, user_info, and hands the nested
 * object to an OldUserInfo adapter obtained from Moshi. When user_info is present, even as null,
 * the primary constructor receives it directly. When it is absent, a bitmask makes the Kotlin
 * defaults constructor apply the declared default, null. That constructor is found by reflection
 * on first need and is kept in a volatile field.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class OldSessionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OldSession>() {

    private val options: JsonReader.Options = JsonReader.Options.of("user_info")
    /**
     * Declared nullable, so a JSON null for user_info is accepted rather than rejected.
     */
    private val nullableOldUserInfoAdapter: JsonAdapter<OldSession.OldUserInfo?> =
        moshi.adapter(OldSession.OldUserInfo::class.java, emptySet(), "user_info")

    @Volatile
    private var constructorRef: Constructor<OldSession>? = null

    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("OldSession").append(')')
        }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): OldSession? {
        reader.beginObject()
        var userInfo: OldSession.OldUserInfo? = null
        // A bit is cleared for each property read; set bits select defaults
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userInfo = nullableOldUserInfoAdapter.fromJson(reader)
                    // Clearing bit 0 turns -1 into -2, recording that user_info was read.
                    mask0 = mask0 and 1.inv()
                }
            }
        }
        reader.endObject()
        // -2 means the one property was supplied; otherwise bit 0 is still set and the defaults
        // constructor fills user_info.
        return if (mask0 == -2) {
            OldSession(
                user_info = userInfo,
            )
        } else {
            // The parameter list must match the defaults constructor: the property, an Int mask,
            // then the marker type; concurrent first calls may each do the lookup.
            val localConstructor: Constructor<OldSession> =
                constructorRef ?: OldSession::class.java.getDeclaredConstructor(
                    OldSession.OldUserInfo::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // The trailing null fills the marker parameter, which carries no value.
            localConstructor.newInstance(
                userInfo,
                mask0,
                null,
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: OldSession?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_info")
        nullableOldUserInfoAdapter.toJson(writer, value.user_info)
        writer.endObject()
    }
}
