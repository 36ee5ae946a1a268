/*
 * Maps a city record between JSON and CityInfo, renaming keys: "city" to name, "code" to code,
 * "oblast" to regionName and "codei" to regionCode. fromJson gathers values into locals and
 * records in a bit mask whether name and regionName were seen. It then calls either the plain
 * constructor or a mask-taking one found by reflection and cached in constructorRef. toJson writes
 * all four keys back under their JSON names.
 */
package ru.mimevan.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CityInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CityInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("city", "code", "oblast", "codei")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Reflective constructor looked up on first need and reused; volatile so a value stored by one
     * thread is visible to others, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CityInfo>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("CityInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): CityInfo {
        var name: String? = null
        var code: String? = null
        var regionName: String? = null
        var regionCode: String? = null
        // All bits start set; reading "city" clears bit 0 and reading "oblast" clears bit 2, while
        // code and regionCode never touch the mask.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "city", reader)
                    }
                    mask0 = mask0 and 0x0000_0001.inv()
                }
                1 -> {
                    code = this.stringAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }
                2 -> {
                    regionName = this.stringAdapter.fromJson(reader)
                    if (regionName == null) {
                        throw Util.unexpectedNull("regionName", "oblast", reader)
                    }
                    mask0 = mask0 and 0x0000_0004.inv()
                }
                3 -> {
                    regionCode = this.stringAdapter.fromJson(reader)
                    if (regionCode == null) {
                        throw Util.unexpectedNull("regionCode", "codei", reader)
                    }
                }
            }
        }
        reader.endObject()
        // -6 is -1 with bits 0 and 2 cleared, meaning both name and regionName were read, so the
        // casts below cannot fail.
        if (mask0 == 0x0000_0000 - 6) {
            return CityInfo(
                name = name as String,
                code = code ?: throw Util.missingProperty("code", "code", reader),
                regionName = regionName as String,
                regionCode = regionCode ?: throw Util.missingProperty("regionCode", "codei", reader)
            )
        } else {
            // At least one of name or regionName was absent and stays null; set mask bits tell the
            // Kotlin default-arguments constructor which parameters to take from their defaults.
            // Example: JSON without "oblast" leaves mask0 = -2, bit 2 still set.
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                @Suppress("DEPRECATION")
                constructorRef = CityInfo::class.java.getDeclaredConstructor(kotlin.String::class.java,
                        kotlin.String::class.java, kotlin.String::class.java, kotlin.String::class.java,
                        kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // code and regionCode have no mask bit and must still be present; the trailing null
            // fills the constructor-marker parameter.
            return constructorRef.newInstance(
                name,
                code ?: throw Util.missingProperty("code", "code", reader),
                regionName,
                regionCode ?: throw Util.missingProperty("regionCode", "codei", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CityInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("city")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("code")
        this.stringAdapter.toJson(writer, value_.code)
        writer.name("oblast")
        this.stringAdapter.toJson(writer, value_.regionName)
        writer.name("codei")
        this.stringAdapter.toJson(writer, value_.regionCode)
        writer.endObject()
    }
}
