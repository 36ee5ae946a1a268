/*
 * Reads and writes SupportInfo, whose text field has a default. fromJson records in a bit mask
 * whether text was read. If it was, the plain constructor is used. If it was not, the Kotlin
 * default-argument constructor is found by reflection once, cached, and given the mask so it fills
 * in the default. toJson always writes text.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.mimevan.data.DeliveryIntervalsResponse.SupportInfo

class DeliveryIntervalsResponse_SupportInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SupportInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "text",
        )

    @Volatile
    private var constructorRef: Constructor<SupportInfo>? = null

    override fun fromJson(reader: JsonReader): SupportInfo {
        var text: String? = null
        // -1 sets every bit. A set bit tells the default-argument constructor to use that
        // parameter's default, and bit 0 belongs to text.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null text throws instead of falling back to the default; only an absent
                // key uses the default. Clearing bit 0 turns -1 into 0xFFFFFFFE, which is -2.
                0 -> {
                    text =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "text",
                            "text",
                            reader,
                        )
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A mask of -2 means text was read, so text is non-null and the cast holds; any other mask
        // here is -1, meaning text was absent.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            return SupportInfo(
                text = text as String,
            )
        }

        // Missing fields fall back to defaults via the synthetic constructor
        val localConstructor: Constructor<SupportInfo> =
            this.constructorRef ?: SupportInfo::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // With mask -1 and text null, the constructor ignores the null and sets text to the empty
        // default; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            text,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: SupportInfo?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(59) {
            append("GeneratedJsonAdapter(").append("DeliveryIntervalsResponse.SupportInfo")
                .append(')')
        }
}
