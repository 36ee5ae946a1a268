/*
 * Converts between JSON objects and ProductInCart values with Moshi, delegating each value to a
 * nested adapter chosen by its type. fromJson matches each key against a fixed name table and
 * decodes the value into a local variable. It also keeps a bitmask of which of the three
 * defaultable collection fields were seen. When all three arrived it calls the constructor
 * directly; otherwise it calls the Kotlin default-argument constructor through cached reflection.
 * toJson writes all twenty-one keys in the same order as the name table, and the only mutable
 * state is that cached constructor.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import ru.mimevan.data.ProductActivityState
import ru.mimevan.util.FallbackToJsonObject

class ProductInCartJsonAdapter(moshi: Moshi) : JsonAdapter<ProductInCart>() {
    /**
     * Each name's position here is the index selectName returns, so the numbered when branches in
     * fromJson depend on this order; inserting or reordering a name means renumbering those
     * branches and, for the last three names, the mask bits as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "defective_id", "name", "picture", "category_id", "category_name", "count", "price", "old_price", "percent_discount", "color", "color_id", "size", "size_id", "complex", "complex_id", "max_count", "status", "gifts", "colors", "sizes")

    /**
     * Delegate adapters are resolved once and shared by all fields of the same type: this one
     * serves id, defective_id, color_id, size_id and complex_id. The trailing name labels the
     * field in Moshi's lookup errors.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    /**
     * The same sharing applies to the other primitive and string delegates: the int adapter serves
     * count and max_count, the string adapter seven text fields, and the float adapter the three
     * price fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "count")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "price")

    private val productActivityStateAdapter: JsonAdapter<ProductActivityState> = moshi.adapter(ProductActivityState::class.java,
        emptySet(), "status")

    private val listOfGiftAdapter: JsonAdapter<List<ProductInCart.Gift>> = moshi.adapter(Types.newParameterizedType(List::class.java, ProductInCart.Gift::class.java),
        emptySet(), "gifts")

    private val listOfColorAdapter: JsonAdapter<List<ProductInCart.Color>> = moshi.adapter(Types.newParameterizedType(List::class.java, ProductInCart.Color::class.java),
        emptySet(), "colors")

    /**
     * Looked up with the FallbackToJsonObject qualifier, so whatever adapter is registered for
     * that annotation reads and writes "sizes", rather than a plain map adapter.
     */
    private val mapOfStringSizesAtFallbackToJsonObjectAdapter: JsonAdapter<Map<String, Sizes>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Sizes::class.java),
        setOf(FallbackToJsonObject()), "sizes")

    /**
     * Holds the reflective constructor, used only when a defaulted collection is absent. It is
     * volatile so that a value stored by one thread is seen by others; two threads racing here
     * both look it up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ProductInCart>? = null

    /**
     * Builds the fixed label shown when the adapter is printed; 35 is only the builder's starting
     * capacity.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ProductInCart").append(')')
    }

    /**
     * Keys may arrive in any order, and a repeated key overwrites its earlier value. An explicit
     * JSON null for any known key throws at once through Util.unexpectedNull. A required key that
     * never appears throws through Util.missingProperty, but only after the whole object has been
     * read.
     */
    override fun fromJson(reader: JsonReader): ProductInCart? {
        var id: Long? = null
        var defectiveId: Long? = null
        var name: String? = null
        var picture: String? = null
        var categoryId: String? = null
        var categoryName: String? = null
        var count: Int? = null
        var price: Float? = null
        var oldPrice: Float? = null
        var percentDiscount: Float? = null
        var color: String? = null
        var colorId: Long? = null
        var size: String? = null
        var sizeId: Long? = null
        var complex: String? = null
        var complexId: Long? = null
        var maxCount: Int? = null
        var status: ProductActivityState? = null
        var gifts: List<ProductInCart.Gift>? = null
        var colors: List<ProductInCart.Color>? = null
        var sizes: Map<String, Sizes>? = null
        // Starts with every bit set. Reading gifts, colors or sizes clears bit 18, 19 or 20, which
        // are those parameters' zero-based positions in the constructor. Any bit still set later
        // tells the default-argument constructor to use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped by skipping both the name and its value, so extra
                    // fields in the payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null local here means only "not seen yet"; a literal JSON null is rejected
                    // on this line instead.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    defectiveId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defective_id", "defective_id", reader)
                }
                2 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                3 -> {
                    picture = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("picture", "picture", reader)
                }
                4 -> {
                    categoryId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category_id", "category_id", reader)
                }
                5 -> {
                    categoryName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category_name", "category_name", reader)
                }
                6 -> {
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                }
                7 -> {
                    price = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
                }
                8 -> {
                    oldPrice = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("old_price", "old_price", reader)
                }
                9 -> {
                    percentDiscount = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percent_discount", "percent_discount", reader)
                }
                10 -> {
                    color = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color", reader)
                }
                11 -> {
                    colorId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color_id", "color_id", reader)
                }
                12 -> {
                    size = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                }
                13 -> {
                    sizeId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size_id", "size_id", reader)
                }
                14 -> {
                    complex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("complex", "complex", reader)
                }
                15 -> {
                    complexId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("complex_id", "complex_id", reader)
                }
                16 -> {
                    maxCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max_count", "max_count", reader)
                }
                17 -> {
                    status = productActivityStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                }
                18 -> {
                    gifts = listOfGiftAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gifts", "gifts", reader)

                    // Clears bit 18 (0x00040000). This is reached only after a non-null list was
                    // decoded, because a null throws first.
                    mask = mask and 0xfffbffff.toInt()
                }
                19 -> {
                    colors = listOfColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colors", "colors", reader)

                    // Clears bit 19 (0x00080000), marking colors as supplied.
                    mask = mask and 0xfff7ffff.toInt()
                }
                20 -> {
                    sizes = mapOfStringSizesAtFallbackToJsonObjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sizes", "sizes", reader)

                    // Clears bit 20 (0x00100000), marking sizes as supplied.
                    mask = mask and 0xffefffff.toInt()
                }
            }
        }
        // Consumes the closing brace; hasNext has already returned false, so no members remain.
        reader.endObject()
        // 0xffe3ffff is -1 with bits 18, 19 and 20 cleared, meaning all three collections were
        // read. The casts below then hold, because each of those locals was assigned a non-null
        // value. Example: JSON lacking only "colors" leaves the mask at 0xffebffff. That fails
        // this test and takes the reflective branch with bit 19 still set.
        if (mask == 0xffe3ffff.toInt()) {
            // All parameters with defaults are set
            return ProductInCart(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                defective_id = defectiveId
                    ?: throw Util.missingProperty("defective_id", "defective_id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                picture = picture ?: throw Util.missingProperty("picture", "picture", reader),
                category_id = categoryId
                    ?: throw Util.missingProperty("category_id", "category_id", reader),
                category_name = categoryName
                    ?: throw Util.missingProperty("category_name", "category_name",
                        reader),
                count = count ?: throw Util.missingProperty("count", "count", reader),
                price = price ?: throw Util.missingProperty("price", "price", reader),
                old_price = oldPrice ?: throw Util.missingProperty("old_price", "old_price", reader),
                percent_discount = percentDiscount
                    ?: throw Util.missingProperty("percent_discount", "percent_discount",
                        reader),
                color = color ?: throw Util.missingProperty("color", "color", reader),
                color_id = colorId ?: throw Util.missingProperty("color_id", "color_id", reader),
                size = size ?: throw Util.missingProperty("size", "size", reader),
                size_id = sizeId ?: throw Util.missingProperty("size_id", "size_id", reader),
                complex = complex ?: throw Util.missingProperty("complex", "complex", reader),
                complex_id = complexId
                    ?: throw Util.missingProperty("complex_id", "complex_id", reader),
                max_count = maxCount ?: throw Util.missingProperty("max_count", "max_count", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                gifts = gifts as List<ProductInCart.Gift>,
                colors = colors as List<ProductInCart.Color>,
                sizes = sizes as Map<String, Sizes>
            )
        } else {
            // The lookup signature is the 21 property types, then the Int mask, then the
            // DefaultConstructorMarker class. Long::class.java, Int::class.java and
            // Float::class.java are the primitive classes here, and they must match the declared
            // parameters exactly or getDeclaredConstructor throws NoSuchMethodException.
            val constructorRef = this.constructorRef ?:
            ProductInCart::class.java.getDeclaredConstructor(Long::class.java,
                Long::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.java,
                Float::class.java, Float::class.java, Float::class.java,
                String::class.java, Long::class.java, String::class.java,
                Long::class.java, String::class.java, Long::class.java,
                Int::class.java, ProductActivityState::class.java,
                List::class.java, List::class.java, Map::class.java,
                Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Stores the constructor after the first lookup so later parses with missing
                    // collections skip the reflective search.
                    this.constructorRef = it
                }
            // Absent collections are passed as null, and their still-set mask bits make the
            // constructor substitute defaults for them. The final null fills the marker parameter.
            // Required fields are checked here too, so a missing id throws on either branch.
            return constructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                defectiveId ?: throw Util.missingProperty("defective_id", "defective_id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                picture ?: throw Util.missingProperty("picture", "picture", reader),
                categoryId ?: throw Util.missingProperty("category_id", "category_id", reader),
                categoryName ?: throw Util.missingProperty("category_name", "category_name", reader),
                count ?: throw Util.missingProperty("count", "count", reader),
                price ?: throw Util.missingProperty("price", "price", reader),
                oldPrice ?: throw Util.missingProperty("old_price", "old_price", reader),
                percentDiscount ?: throw Util.missingProperty("percent_discount", "percent_discount", reader),
                color ?: throw Util.missingProperty("color", "color", reader),
                colorId ?: throw Util.missingProperty("color_id", "color_id", reader),
                size ?: throw Util.missingProperty("size", "size", reader),
                sizeId ?: throw Util.missingProperty("size_id", "size_id", reader),
                complex ?: throw Util.missingProperty("complex", "complex", reader),
                complexId ?: throw Util.missingProperty("complex_id", "complex_id", reader),
                maxCount ?: throw Util.missingProperty("max_count", "max_count", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                gifts,
                colors,
                sizes,
                mask,
                null
            )
        }
    }

    /**
     * Rejects a null value outright instead of writing JSON null; nullable output is available
     * only through a wrapping adapter.
     */
    override fun toJson(writer: JsonWriter, value_: ProductInCart?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written unconditionally and in options order, so each output object
        // carries all 21 keys, including gifts, colors and sizes.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("defective_id")
        longAdapter.toJson(writer, value_.defective_id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("picture")
        stringAdapter.toJson(writer, value_.picture)
        writer.name("category_id")
        stringAdapter.toJson(writer, value_.category_id)
        writer.name("category_name")
        stringAdapter.toJson(writer, value_.category_name)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("price")
        floatAdapter.toJson(writer, value_.price)
        writer.name("old_price")
        floatAdapter.toJson(writer, value_.old_price)
        writer.name("percent_discount")
        floatAdapter.toJson(writer, value_.percent_discount)
        writer.name("color")
        stringAdapter.toJson(writer, value_.color)
        writer.name("color_id")
        longAdapter.toJson(writer, value_.color_id)
        writer.name("size")
        stringAdapter.toJson(writer, value_.size)
        writer.name("size_id")
        longAdapter.toJson(writer, value_.size_id)
        writer.name("complex")
        stringAdapter.toJson(writer, value_.complex)
        writer.name("complex_id")
        longAdapter.toJson(writer, value_.complex_id)
        writer.name("max_count")
        intAdapter.toJson(writer, value_.max_count)
        writer.name("status")
        productActivityStateAdapter.toJson(writer, value_.status)
        writer.name("gifts")
        listOfGiftAdapter.toJson(writer, value_.gifts)
        writer.name("colors")
        listOfColorAdapter.toJson(writer, value_.colors)
        writer.name("sizes")
        // Uses the same qualified adapter as fromJson, so sizes is written in the format the
        // reader expects.
        mapOfStringSizesAtFallbackToJsonObjectAdapter.toJson(writer, value_.sizes)
        writer.endObject()
    }
}
