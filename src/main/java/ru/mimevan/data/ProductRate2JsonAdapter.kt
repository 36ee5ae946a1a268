/*
 * Moshi adapter that reads and writes ProductRate2 as a JSON object with the keys comment_id,
 * tovar_id and value. fromJson records which keys appeared in a bitmask. If all three are present,
 * it calls the primary constructor. Otherwise it calls the reflective defaults constructor with
 * that mask, so absent fields take their Kotlin defaults. toJson always writes all three keys.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductRate2JsonAdapter(moshi: Moshi) : JsonAdapter<ProductRate2>() {

    /**
     * Key order here fixes the indexes 0, 1 and 2 that selectName returns to the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("comment_id", "tovar_id", "value")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "commentId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "productId")

    // Cached defaults constructor, used when some fields are missing in the JSON
    @Volatile
    private var constructorRef: Constructor<ProductRate2>? = null

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("ProductRate2").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ProductRate2 {
        var value_0: Int = 0
        var value_1: Long = 0

        var value_2: Int = 0

        // Every bit starts set, and keys clear bits 1, 2 and 4. With all three keys seen, -1
        // becomes -8.
        var mask0: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                (-1) -> {
                    // Unknown keys are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                (0) -> {
                    // An explicit JSON null throws here rather than falling back to the default.
                    value_0 = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentId", "comment_id", reader)
                    mask0 = mask0 and 1.inv()
                }
                (1) -> {
                    value_1 = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "tovar_id", reader)
                    mask0 = mask0 and 2.inv()
                }
                (2) -> {
                    value_2 = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // With only comment_id and value present, the mask is -1 & ~1 & ~4 = -6, so the defaults
        // path runs and the still-set bit 2 makes productId default.
        return if (mask0 == -8) {
            ProductRate2(value_0, value_1, value_2)
        } else {
            // The lookup asks for the three field types plus an Int mask and the marker, and the
            // result is cached in the volatile field for later calls.
            val localConstructor: Constructor<ProductRate2> = this.constructorRef ?: ProductRate2::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                    value_0,
                    value_1,
                    value_2,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductRate2?) {
        // Null values are rejected; callers needing them must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("comment_id")
        this.intAdapter.toJson(writer, value_.commentId)
        writer.name("tovar_id")
        this.longAdapter.toJson(writer, value_.productId)
        writer.name("value")
        this.intAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
