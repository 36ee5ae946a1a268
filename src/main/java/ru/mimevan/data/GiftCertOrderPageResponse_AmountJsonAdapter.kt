/*
 * Reads and writes the amount block, which has three required integers and a required integer
 * list. A single integer adapter serves all three numeric keys. The list adapter is requested for
 * a parameterized List of boxed Int. fromJson gathers values into nullable locals while it scans
 * keys in any order, then throws if any of the four never appeared. toJson writes the four keys in
 * the same order as the option table.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class GiftCertOrderPageResponse_AmountJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GiftCertOrderPageResponse.Amount>() {
    /**
     * Indices 0 to 3 in this table select the matching branches in fromJson, so the order here
     * must stay in step with them.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("amount_max", "amount_min", "default_amount", "items")

    /**
     * This adapter is requested as the primitive int type and shared by amount_max, amount_min and
     * default_amount, so all three decode the same way.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "amount_max")

    /**
     * Type arguments must be object types, so the element is the boxed Int class and not the
     * primitive one.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "items")

    /**
     * The capacity of 54 is 21 for the prefix, 32 for the name ending in ".Amount" and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
            append("GeneratedJsonAdapter(").append("GiftCertOrderPageResponse.Amount").append(')')
        }

    override fun fromJson(reader: JsonReader): GiftCertOrderPageResponse.Amount {
        var amount_max0: Int? = null
        var amount_min1: Int? = null
        var default_amount2: Int? = null
        var items3: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For example,
            // {"amount_min":1,"amount_max":5,"extra":true,"default_amount":2,"items":[1,2]} hits
            // index 1 and then 0, skips "extra" through -1, and then fills indices 2 and 3.
            when (reader.selectName(options)) {
                0 -> amount_max0 = intAdapter.fromJson(reader) ?: throw unexpectedNull("amount_max",
                "amount_max", reader)
                1 -> amount_min1 = intAdapter.fromJson(reader) ?: throw unexpectedNull("amount_min",
                "amount_min", reader)
                2 -> default_amount2 = intAdapter.fromJson(reader) ?: throw
                        unexpectedNull("default_amount", "default_amount", reader)
                3 -> items3 = listOfIntAdapter.fromJson(reader) ?: throw unexpectedNull("items",
                "items", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each ?: fires only when its key never appeared, because a key present as null has
        // already thrown inside the loop. Values are passed through as read.
        return GiftCertOrderPageResponse.Amount(
            amount_max =
            amount_max0 ?: throw missingProperty("amount_max", "amount_max", reader),
            amount_min = amount_min1 ?: throw missingProperty("amount_min", "amount_min",
            reader),
            default_amount = default_amount2 ?: throw
                    missingProperty("default_amount", "default_amount", reader),
            items = items3 ?: throw missingProperty("items", "items", reader)
        )
    }

    /**
     * The output key order is fixed, whatever order the value was originally read in.
     */
    override fun toJson(writer: JsonWriter, value_: GiftCertOrderPageResponse.Amount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount_max")
        intAdapter.toJson(writer, value_.amount_max)
        writer.name("amount_min")
        intAdapter.toJson(writer, value_.amount_min)
        writer.name("default_amount")
        intAdapter.toJson(writer, value_.default_amount)
        writer.name("items")
        listOfIntAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
