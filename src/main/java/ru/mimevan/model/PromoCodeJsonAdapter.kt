/*
 * Converts PromoCode to and from a JSON object with keys code, status and message, any of which
 * may be omitted. fromJson clears one mask bit per key it reads. When all three keys appear, it
 * calls the primary constructor. Otherwise it calls Kotlin's defaults constructor, located
 * reflectively once and cached in constructorRef, so missing fields take their declared defaults.
 */
package ru.mimevan.model

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class PromoCodeJsonAdapter(moshi: Moshi) : JsonAdapter<PromoCode>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "status", "message")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "code")

    private val statusAdapter: JsonAdapter<PromoCode.Status> =
            moshi.adapter(PromoCode.Status::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<PromoCode>? = null

    /**
     * 31 is the length of GeneratedJsonAdapter(PromoCode): 21 + 9 + 1 characters.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PromoCode").append(')') }

    override fun fromJson(reader: JsonReader): PromoCode {
        var code: String? = null
        var status: PromoCode.Status? = null
        var message: String? = null
        // Bits 0, 1 and 2 stand for code, status and message; a set bit means that parameter still
        // needs its default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("code", "code", reader)
                    // The bit is cleared only after a non-null value is stored, since a null
                    // throws first.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    status = statusAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("status", "status", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    message = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("message", "message", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are all cleared, so every field was read and the !! below
        // cannot fail. Example: {"code":"A1"} leaves mask at 0xfffffffe, so the else path fills
        // status and message with unknown and an empty string.
        if (mask == 0xfffffff8.toInt()) {
            return PromoCode(
                code!!,
                status!!,
                message!!
            )
        } else {
            val localConstructor: Constructor<PromoCode> = this.constructorRef ?:
                    PromoCode::class.java.getDeclaredConstructor(String::class.java,
                            PromoCode.Status::class.java, String::class.java, Integer.TYPE,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Missing fields arrive as null but their bits are still set, so the constructor
            // replaces them with defaults. An empty object gives mask -1 and a value equal to
            // PromoCode.NULL.
            return localConstructor.newInstance(
                code,
                status,
                message,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PromoCode?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
