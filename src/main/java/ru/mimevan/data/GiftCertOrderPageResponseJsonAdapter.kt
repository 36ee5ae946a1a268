/*
 * Converts the top-level response to and from JSON by handing each of its two keys to an adapter
 * for the nested type, which the Moshi instance supplies once at construction. Reading walks the
 * object a single time and matches each key against a prebuilt option table. Each decoded block is
 * kept in a local, and the result is built only after the closing brace, so the keys may come in
 * any order but both must be present. Writing emits the two keys in a fixed order.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class GiftCertOrderPageResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GiftCertOrderPageResponse>() {
    /**
     * The positions in this table are the branch numbers in fromJson, so reordering the names
     * without the branches would swap the fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("amount", "background")

    private val amountAdapter: JsonAdapter<GiftCertOrderPageResponse.Amount> =
        moshi.adapter(GiftCertOrderPageResponse.Amount::class.java, emptySet(),
        "amount")

    private val backgroundAdapter: JsonAdapter<GiftCertOrderPageResponse.Background> =
        moshi.adapter(GiftCertOrderPageResponse.Background::class.java, emptySet(),
        "background")

    /**
     * The capacity of 47 equals the length of the result: 21 for the prefix with its opening
     * parenthesis, 25 for the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(47) {
            append("GeneratedJsonAdapter(").append("GiftCertOrderPageResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): GiftCertOrderPageResponse {
        var amount0: GiftCertOrderPageResponse.Amount? = null
        var background1: GiftCertOrderPageResponse.Background? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins. An
            // explicit JSON null throws at once instead of leaving the field unset.
            when (reader.selectName(options)) {
                0 -> amount0 = amountAdapter.fromJson(reader) ?: throw unexpectedNull("amount",
                "amount", reader)
                1 -> background1 = backgroundAdapter.fromJson(reader) ?: throw
                        unexpectedNull("background", "background", reader)
                -1 -> {
                    // An unknown key is consumed together with its value, so the loop stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GiftCertOrderPageResponse(
            amount = amount0 ?: throw missingProperty("amount", "amount", reader),
            background = background1 ?: throw missingProperty("background", "background", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GiftCertOrderPageResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        amountAdapter.toJson(writer, value_.amount)
        writer.name("background")
        backgroundAdapter.toJson(writer, value_.background)
        writer.endObject()
    }
}
