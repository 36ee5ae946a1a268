/*
 * Converts SimilarProductsBlock to and from a JSON object with the keys "block_name" and "data",
 * where data is a list of string-to-string maps. Reading walks the object's keys, hands each value
 * to a nested Moshi adapter and records in a bit mask which properties were read. Writing always
 * emits both keys in a fixed order. When a property is absent, construction falls back to a
 * reflective constructor that is looked up once and then cached.
 */
package ru.mimevan.model.product

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull

internal class SimilarProductsBlockJsonAdapter(moshi: Moshi) : JsonAdapter<SimilarProductsBlock>() {
    /**
     * The positions here are the indexes matched in the when of fromJson, so reordering these
     * names changes which branch reads which key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("block_name", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )
    /**
     * Volatile so that a constructor cached by one thread is visible to the others; it is filled
     * only on the first read that misses a property.
     */
    @Volatile
    private var constructorRef: Constructor<SimilarProductsBlock>? = null

    private val listOfMapOfStringStringAdapter: JsonAdapter<List<Map<String,String>>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java,
                String::class.java)), emptySet(), "data")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SimilarProductsBlock").append(')')
    }

    override fun fromJson(reader: JsonReader): SimilarProductsBlock {
        var name: String? = null
        var data: List<Map<String,String>>? = null
        // Every bit starts set. Bit 0 is cleared when block_name is read and bit 1 when data is
        // read, so the mask goes from -1 to -2 to -4.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected rather than stored, so name is non-null
                    // whenever bit 0 has been cleared.
                    name = stringAdapter.fromJson(reader) ?: throw
                            unexpectedNull("name", "block_name", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    data = listOfMapOfStringStringAdapter.fromJson(reader) ?: throw
                            unexpectedNull("data_", "data", reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties were read: call the primary constructor directly
        if (mask0 == -4) {
            @Suppress("UNCHECKED_CAST")
            return SimilarProductsBlock(
                name = name as String,
                data = data as List<Map<String,String>>,
            )
        }
        // Here a set bit marks a missing key. For example, reading only block_name leaves the mask
        // at -2, and its set bit 1 tells the default-argument constructor to use the default for
        // data.
        val localConstructor: Constructor<SimilarProductsBlock> = this.constructorRef ?:
        SimilarProductsBlock::class.java.getDeclaredConstructor(String::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(
            name,
            data,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SimilarProductsBlock?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("block_name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("data")
        listOfMapOfStringStringAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
