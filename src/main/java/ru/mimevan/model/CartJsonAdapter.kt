/*
 * Converts Cart to and from a JSON object with eight known keys. fromJson accepts keys in any
 * order, rejects explicit nulls for non-nullable properties and skips unknown keys. While reading,
 * it tracks in a bit mask which defaulted properties appeared, then calls either the plain
 * constructor or a reflectively found one that fills in defaults. toJson writes the properties in
 * a fixed order. Per-type delegate adapters are built once from the given Moshi instance, and the
 * constructor lookup is cached lazily.
 */
package ru.mimevan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.model.product.ProductInCart
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [Cart]; absent properties with defaults are filled in through the
 * synthetic default-arguments constructor.
 */
class CartJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ru.mimevan.model.Cart>() {
    /**
     * selectName returns a key's index in this list, and that index picks both the when branch and
     * the mask bit in fromJson, so entries must not be reordered without changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("amount_count", "amount",
        "amount_discount", "amount_points", "amount_with_discount", "promocode", "products",
        "last_order_for_adding")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "productsCount")

    /**
     * One float adapter is shared by all four Float properties.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
        emptySet(), "amount")

    private val promoCodeAdapter: JsonAdapter<PromoCode> = moshi.adapter(PromoCode::class.java,
        emptySet(), "promoCode")

    private val listOfProductInCartAdapter: JsonAdapter<List<ProductInCart>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProductInCart::class.java),
            emptySet(), "products")

    private val nullableLastOrderForAddingAdapter: JsonAdapter<LastOrderForAdding?> =
        moshi.adapter(LastOrderForAdding::class.java, emptySet(),
            "lastOrderForAdding")

    /**
     * Holds the constructor once it has been looked up on first need; it is volatile so a stored
     * reference is seen by other threads, though two threads may each look it up before either
     * stores it.
     */
    @Volatile
    private var constructorRef: Constructor<ru.mimevan.model.Cart>? = null

    /**
     * Capacity 26 matches the length of the produced text.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Cart").append(')')
    }

    override fun fromJson(reader: JsonReader): ru.mimevan.model.Cart {
        var productsCount: Int? = null
        var amount: Float? = null
        var amountDiscount: Float? = null
        // Unlike the others, this starts at the property's default; when the key is absent, the
        // default path still passes this value, and the set bit 3 makes the constructor use its
        // own default.
        var bonusPoints: Float? = 0F
        var amountWithDiscount: Float? = null
        var promoCode: PromoCode? = null
        var products: List<ProductInCart>? = null
        var lastOrderForAdding: LastOrderForAdding? = null

        // All bits start set, and each branch for a property with a default clears that property's
        // bit, so any bit still set later tells the constructor to use the default.
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and overwrites the earlier value.
            when (reader.selectName(this.options)) {
                0 -> {
                    productsCount = this.intAdapter.fromJson(reader)
                    // An explicit null fails at once; a missing key fails only after the whole
                    // object is read.
                    if (productsCount == null) {
                        throw Util.unexpectedNull("productsCount", "amount_count", reader)
                    }
                }
                1 -> {
                    amount = this.floatAdapter.fromJson(reader)
                    if (amount == null) {
                        throw Util.unexpectedNull("amount", "amount", reader)
                    }
                }
                2 -> {
                    amountDiscount = this.floatAdapter.fromJson(reader)
                    if (amountDiscount == null) {
                        throw Util.unexpectedNull("amountDiscount", "amount_discount",
                            reader)
                    }
                }
                3 -> {
                    bonusPoints = this.floatAdapter.fromJson(reader)
                    if (bonusPoints == null) {
                        throw Util.unexpectedNull("bonusPoints", "amount_points", reader)
                    }
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    amountWithDiscount = this.floatAdapter.fromJson(reader)
                    if (amountWithDiscount == null) {
                        throw Util.unexpectedNull("amountWithDiscount",
                            "amount_with_discount", reader)
                    }
                }
                5 -> {
                    promoCode = promoCodeAdapter.fromJson(reader)
                    if (promoCode == null) {
                        throw Util.unexpectedNull("promoCode", "promocode", reader)
                    }
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    products = this.listOfProductInCartAdapter.fromJson(reader)
                    if (products == null) {
                        throw Util.unexpectedNull("products", "products", reader)
                    }
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    // This property is nullable, so the type of the destination variable is
                    // nullable.
                    lastOrderForAdding = nullableLastOrderForAddingAdapter.fromJson(reader)

                    // A null value is accepted, and clearing the bit keeps that null instead of
                    // the default.
                    mask = mask and (1 shl 7).inv()
                }
                -1 -> {
                    // Unknown keys are consumed together with their values so the loop can
                    // continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF17 has exactly bits 3, 5, 6 and 7 clear, so this branch runs only when all four
        // defaulted keys were present; if, say, amount_points is missing, bit 3 stays set, the
        // mask is 0xFFFFFF1F and the reflective path is taken.
        if (mask == 0xFFFFFF17.toInt()) {
            return ru.mimevan.model.Cart(
                productsCount = productsCount ?: throw Util.missingProperty(
                    "productsCount", "amount_count", reader),
                amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
                amountDiscount = amountDiscount ?: throw Util.missingProperty(
                    "amountDiscount", "amount_discount", reader),
                bonusPoints = bonusPoints as Float,
                amountWithDiscount = amountWithDiscount ?: throw Util.missingProperty(
                    "amountWithDiscount", "amount_with_discount", reader),
                promoCode = promoCode as PromoCode,
                products = products as List<ProductInCart>,
                lastOrderForAdding = lastOrderForAdding
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameters are the eight properties, then the Int mask and the marker type,
                // matching the Kotlin-generated constructor for default arguments.
                localConstructor = ru.mimevan.model.Cart::class.java.getDeclaredConstructor(Int::class.java,
                    Float::class.java, Float::class.java, Float::class.java,
                    Float::class.java,
                    PromoCode::class.java, List::class.java, LastOrderForAdding::class.javaObjectType,
                    Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            // Required properties still throw when missing, and the final null fills the marker
            // parameter.
            return localConstructor.newInstance(productsCount ?: throw Util.missingProperty(
                "productsCount", "amount_count", reader), amount ?: throw Util.missingProperty(
                "amount", "amount", reader), amountDiscount ?: throw Util.missingProperty(
                "amountDiscount", "amount_discount", reader), bonusPoints,
                amountWithDiscount ?: throw Util.missingProperty("amountWithDiscount",
                    "amount_with_discount", reader), promoCode, products, lastOrderForAdding,
                mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ru.mimevan.model.Cart?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order matching options, whatever order they were read in.
        writer.beginObject()
        writer.name("amount_count")
        this.intAdapter.toJson(writer, value_.productsCount)
        writer.name("amount")
        this.floatAdapter.toJson(writer, value_.amount)
        writer.name("amount_discount")
        this.floatAdapter.toJson(writer, value_.amountDiscount)
        writer.name("amount_points")
        this.floatAdapter.toJson(writer, value_.bonusPoints)
        writer.name("amount_with_discount")
        this.floatAdapter.toJson(writer, value_.amountWithDiscount)
        writer.name("promocode")
        this.promoCodeAdapter.toJson(writer, value_.promoCode)
        writer.name("products")
        this.listOfProductInCartAdapter.toJson(writer, value_.products)
        writer.name("last_order_for_adding")
        this.nullableLastOrderForAddingAdapter.toJson(writer, value_.lastOrderForAdding)
        writer.endObject()
    }
}
