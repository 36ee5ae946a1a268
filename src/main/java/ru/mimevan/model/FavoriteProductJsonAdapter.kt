/*
 * Converts FavoriteProduct to and from a JSON object with sixteen snake_case keys, handing each
 * value to a Moshi adapter obtained once in the constructor. Reading stores each key in a nullable
 * local and rejects an explicit null at once. It skips unknown keys, and after the object closes
 * it rejects any missing key except badges, which falls back to the constructor default. Writing
 * emits every key in the same order, including badges.
 */
package ru.mimevan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.data.ProductActivityState
import ru.mimevan.model.product.BadgeEntry

/**
 * The adapter lookups run when this class is built, so a type Moshi cannot resolve fails at
 * construction rather than during parsing.
 */
@Suppress("unused")
class FavoriteProductJsonAdapter(moshi: Moshi) : JsonAdapter<FavoriteProduct>() {

    /**
     * selectName returns a key's position in this list, so the order here must match branches 0 to
     * 15 in fromJson; inserting a key mid-list would shift every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "state", "product_id", "color_id", "size_id", "complex_id", "category_id",
        "product_name", "color_name", "size_name", "complex_name", "category_name",
        "product_picture", "price", "discount", "old_price", "badges"
    )

    /**
     * The string argument only labels the adapter for Moshi's error messages and is not a JSON
     * key; each adapter instance is reused for every field of its type.
     */
    private val productActivityStateAdapter: JsonAdapter<ProductActivityState> =
        moshi.adapter(ProductActivityState::class.java, emptySet(), "activityState")

    /**
     * java.lang.Long.TYPE selects the primitive long adapter, which serves all five *_id keys.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(java.lang.Long.TYPE, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Serves price, discount and old_price alike.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(java.lang.Double.TYPE, emptySet(), "price")

    /**
     * Types.newParameterizedType builds the List<BadgeEntry> type so Moshi resolves an element
     * adapter for BadgeEntry instead of treating the list as raw.
     */
    private val listOfBadgeEntryAdapter: JsonAdapter<List<BadgeEntry>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BadgeEntry::class.java), emptySet(), "badges")

    override fun fromJson(reader: JsonReader): FavoriteProduct {
        // Each local stays null until its key is read, so null after the loop means the key never
        // appeared.
        var activityState: ProductActivityState? = null
        var id: Long? = null
        var colorId: Long? = null
        var sizeId: Long? = null
        var complexId: Long? = null
        var categoryId: Long? = null
        var name: String? = null
        var colorName: String? = null
        var sizeName: String? = null
        var complexName: String? = null
        var categoryName: String? = null
        var picture: String? = null
        var price: Double? = null
        var discount: Double? = null
        var oldPrice: Double? = null
        var badges: List<BadgeEntry>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // An explicit JSON null for any known key throws immediately through
                // unexpectedNull, naming both the property and the JSON key, so null is never
                // treated as absent.
                0 -> activityState = productActivityStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activityState", "state", reader)
                1 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "product_id", reader)
                2 -> colorId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorId", "color_id", reader)
                3 -> sizeId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sizeId", "size_id", reader)
                4 -> complexId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("complexId", "complex_id", reader)
                5 -> categoryId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId", "category_id", reader)
                6 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "product_name", reader)
                7 -> colorName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorName", "color_name", reader)
                8 -> sizeName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sizeName", "size_name", reader)
                9 -> complexName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("complexName", "complex_name", reader)
                10 -> categoryName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryName", "category_name", reader)
                11 -> picture = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("picture", "product_picture", reader)
                12 -> price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
                13 -> discount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("discount", "discount", reader)
                14 -> oldPrice = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oldPrice", "old_price", reader)
                15 -> badges = listOfBadgeEntryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("badges", "badges", reader)
                -1 -> {
                    // Unrecognised keys, for which selectName returns -1, are dropped by skipping
                    // the name and then its whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Checks run in this order, so the first absent key is the one reported: JSON lacking both
        // product_id and price fails naming id.
        val activityStateValue = activityState ?: throw Util.missingProperty("activityState", "state", reader)
        val idValue = id ?: throw Util.missingProperty("id", "product_id", reader)
        val colorIdValue = colorId ?: throw Util.missingProperty("colorId", "color_id", reader)
        val sizeIdValue = sizeId ?: throw Util.missingProperty("sizeId", "size_id", reader)
        val complexIdValue = complexId ?: throw Util.missingProperty("complexId", "complex_id", reader)
        val categoryIdValue = categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader)
        val nameValue = name ?: throw Util.missingProperty("name", "product_name", reader)
        val colorNameValue = colorName ?: throw Util.missingProperty("colorName", "color_name", reader)
        val sizeNameValue = sizeName ?: throw Util.missingProperty("sizeName", "size_name", reader)
        val complexNameValue = complexName ?: throw Util.missingProperty("complexName", "complex_name", reader)
        val categoryNameValue = categoryName ?: throw Util.missingProperty("categoryName", "category_name", reader)
        val pictureValue = picture ?: throw Util.missingProperty("picture", "product_picture", reader)
        val priceValue = price ?: throw Util.missingProperty("price", "price", reader)
        val discountValue = discount ?: throw Util.missingProperty("discount", "discount", reader)
        val oldPriceValue = oldPrice ?: throw Util.missingProperty("oldPrice", "old_price", reader)

        // Without "badges" in the JSON, FavoriteProduct applies its own default value.
        return if (badges == null) {
            FavoriteProduct(
                activityState = activityStateValue,
                id = idValue,
                colorId = colorIdValue,
                sizeId = sizeIdValue,
                complexId = complexIdValue,
                categoryId = categoryIdValue,
                name = nameValue,
                colorName = colorNameValue,
                sizeName = sizeNameValue,
                complexName = complexNameValue,
                categoryName = categoryNameValue,
                picture = pictureValue,
                price = priceValue,
                discount = discountValue,
                oldPrice = oldPriceValue
            )
        } else {
            // Reached whenever badges was present, even as an empty array; an explicit null never
            // gets here because the loop already threw.
            FavoriteProduct(
                activityState = activityStateValue,
                id = idValue,
                colorId = colorIdValue,
                sizeId = sizeIdValue,
                complexId = complexIdValue,
                categoryId = categoryIdValue,
                name = nameValue,
                colorName = colorNameValue,
                sizeName = sizeNameValue,
                complexName = complexNameValue,
                categoryName = categoryNameValue,
                picture = pictureValue,
                price = priceValue,
                discount = discountValue,
                oldPrice = oldPriceValue,
                badges = badges
            )
        }
    }

    /**
     * Writes all sixteen keys unconditionally in the order of options, so output read back by
     * fromJson passes every presence check.
     */
    override fun toJson(writer: JsonWriter, value_: FavoriteProduct?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("state")
        productActivityStateAdapter.toJson(writer, value_.activityState)

        writer.name("product_id")
        longAdapter.toJson(writer, value_.id)

        writer.name("color_id")
        longAdapter.toJson(writer, value_.colorId)

        writer.name("size_id")
        longAdapter.toJson(writer, value_.sizeId)

        writer.name("complex_id")
        longAdapter.toJson(writer, value_.complexId)

        writer.name("category_id")
        longAdapter.toJson(writer, value_.categoryId)

        writer.name("product_name")
        stringAdapter.toJson(writer, value_.name)

        writer.name("color_name")
        stringAdapter.toJson(writer, value_.colorName)

        writer.name("size_name")
        stringAdapter.toJson(writer, value_.sizeName)

        writer.name("complex_name")
        stringAdapter.toJson(writer, value_.complexName)

        writer.name("category_name")
        stringAdapter.toJson(writer, value_.categoryName)

        writer.name("product_picture")
        stringAdapter.toJson(writer, value_.picture)

        writer.name("price")
        doubleAdapter.toJson(writer, value_.price)

        writer.name("discount")
        doubleAdapter.toJson(writer, value_.discount)

        writer.name("old_price")
        doubleAdapter.toJson(writer, value_.oldPrice)

        writer.name("badges")
        listOfBadgeEntryAdapter.toJson(writer, value_.badges)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FavoriteProduct)"
}
