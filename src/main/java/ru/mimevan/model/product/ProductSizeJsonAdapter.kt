/*
 * Reads and writes ProductSize as JSON with Moshi, using the key names ProductSize declares.
 * fromJson matches each key against options, decodes it with one of five shared value adapters,
 * and records in mask0 which defaulted fields were seen. When every defaulted field arrived it
 * calls the primary constructor. Otherwise it calls ProductSize's synthetic defaults constructor
 * by reflection, cached in constructorRef, so Kotlin fills in the missing defaults. toJson writes
 * all thirteen fields back in a fixed order.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ru.mimevan.util.IntToBool
import java.lang.reflect.Constructor

class ProductSizeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductSize>() {
    /**
     * The position of each name here is the index selectName returns, and it must match the when
     * branches in fromJson; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("size_id",
        "size_name",
        "size_info",
        "size_price",
        "original_price",
        "card_discount",
        "picture",
        "picture_catalog",
        "active",
        "picture_id",
        "size_articul",
        "size_priority",
        "bonus_points")

    /**
     * Shared by id and picture_id; the last argument only labels error messages, so it is reused
     * for picture_id even though it says id.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.java, emptySet(), "price")

    /**
     * Moshi looks up the adapter registered for Boolean with the IntToBool qualifier, so the
     * active key is not parsed as a plain JSON boolean.
     */
    private val booleanAtIntToBoolAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, setOf(IntToBool()),
            "isActive")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "bonusPoints")

    /**
     * Reflective defaults constructor, looked up on the first decode that lacks a defaulted field
     * and reused afterwards; volatile so other threads see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<ProductSize>? = null
    /**
     * Capacity 33 is the exact length: 21 characters for the prefix, 11 for ProductSize and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ProductSize").append(')')
        }

    override fun fromJson(reader: JsonReader): ProductSize {
        var id: Long? = null
        var name: String? = null
        var description: String? = null
        var price: Float? = null
        // Required fields start null, while defaulted ones start with placeholders (0f, 0, false,
        // null). If the key is absent the placeholder is ignored, because the mask tells the
        // constructor to apply the Kotlin default, so isActive still ends up true.
        var original_price: Float? = 0f
        var card_discount: Float? = 0f
        var picture: String? = null
        var picture_catalog: String? = null
        var isActive: Boolean? = false
        var picture_id: Long? = null
        var size_articul: String? = null
        var size_priority: String? = null
        var bonusPoints: Int? = 0
        // All bits start set. Bit n stands for constructor parameter n, and reading that field
        // clears it. Only the eight defaulted parameters (2, 4, 5, 6, 7, 8, 10, 12) are ever
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is decoded again and the last value wins. An explicit JSON null
            // throws for every field, defaulted or not.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "size_id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "size_name", reader)
                }
                2 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "description", "size_info", reader)
                    // description is parameter 2, so its bit is 0x4. For example, a body whose
                    // only optional key is size_info leaves mask0 at -1 and 0x4.inv(), which is
                    // -5.
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    price = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price",
                        "size_price", reader)
                }
                4 -> {
                    original_price = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "original_price", "original_price", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    card_discount = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "card_discount", "card_discount", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    picture = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("picture",
                        "picture", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    picture_catalog = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "picture_catalog", "picture_catalog", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    isActive = booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isActive", "active", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    picture_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "picture_id", "picture_id", reader)
                }
                10 -> {
                    size_articul = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "size_articul", "size_articul", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    size_priority = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "size_priority", "size_priority", reader)
                }
                12 -> {
                    bonusPoints = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "bonusPoints", "bonus_points", reader)
                    mask0 = mask0 and 0x1000.inv()
                }
            }
        }
        reader.endObject()
        // This holds only when all eight defaulted bits are cleared, meaning every optional key
        // was present. No defaults are needed then, and the casts cannot fail because each of
        // those locals was assigned.
        if (mask0 == (0x4 + 0x10 + 0x20 + 0x40 + 0x80 + 0x100 + 0x400 + 0x1000).inv()) {
          @Suppress("UNCHECKED_CAST")
          return ProductSize(
              id = id ?: throw Util.missingProperty("id", "size_id", reader),
              name = name ?: throw Util.missingProperty("name", "size_name", reader),
              description = description as String,
              price = price ?: throw Util.missingProperty("price", "size_price", reader),
              original_price = original_price as Float,
              card_discount = card_discount as Float,
              picture = picture as String,
              picture_catalog = picture_catalog as String,
              isActive = isActive as Boolean,
              picture_id = picture_id ?: throw Util.missingProperty("picture_id", "picture_id",
                  reader),
              size_articul = size_articul as String,
              size_priority = size_priority ?: throw Util.missingProperty("size_priority",
                  "size_priority", reader),
              bonusPoints = bonusPoints as Int
          )
        }

        // The synthetic constructor takes the thirteen parameters, then an Int mask, then the
        // marker that keeps its signature distinct.
        val localConstructor = this.constructorRef ?:
                ProductSize::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // Set bits in mask0 make Kotlin substitute defaults. With only size_id, size_name,
        // size_price, picture_id and size_priority present, mask0 stays -1 and every optional
        // field takes its default, such as empty strings, 0f and isActive true. Required fields
        // still throw if absent.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "size_id", reader),
            name ?: throw Util.missingProperty("name", "size_name", reader),
            description,
            price ?: throw Util.missingProperty("price", "size_price", reader),
            original_price,
            card_discount,
            picture,
            picture_catalog,
            isActive,
            picture_id ?: throw Util.missingProperty("picture_id", "picture_id", reader),
            size_articul,
            size_priority ?: throw Util.missingProperty("size_priority", "size_priority", reader),
            bonusPoints,
            mask0,
            null
        )
    }

    /**
     * Writes every field, including ones still at their defaults, in one fixed order; active is
     * encoded through the same IntToBool-qualified adapter used for reading.
     */
    override fun toJson(writer: JsonWriter, value_: ProductSize?) {
        // Null is rejected here; a nullable ProductSize must be written through the nullSafe()
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("size_id")
        longAdapter.toJson(writer, value_.id)
        writer.name("size_name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("size_info")
        stringAdapter.toJson(writer, value_.description)
        writer.name("size_price")
        floatAdapter.toJson(writer, value_.price)
        writer.name("original_price")
        floatAdapter.toJson(writer, value_.original_price)
        writer.name("card_discount")
        floatAdapter.toJson(writer, value_.card_discount)
        writer.name("picture")
        stringAdapter.toJson(writer, value_.picture)
        writer.name("picture_catalog")
        stringAdapter.toJson(writer, value_.picture_catalog)
        writer.name("active")
        booleanAtIntToBoolAdapter.toJson(writer, value_.isActive)
        writer.name("picture_id")
        longAdapter.toJson(writer, value_.picture_id)
        writer.name("size_articul")
        stringAdapter.toJson(writer, value_.size_articul)
        writer.name("size_priority")
        stringAdapter.toJson(writer, value_.size_priority)
        writer.name("bonus_points")
        intAdapter.toJson(writer, value_.bonusPoints)
        writer.endObject()
    }
}
