/*
 * Converts OrderHistoryItem.CreditInfo to and from a JSON object whose only key, periods, holds an
 * array of CreditPeriod objects. The list adapter comes from Moshi and hands each element to the
 * CreditPeriod adapter. A periods value of null is rejected. A missing periods key falls back to
 * the declared default through the reflective defaults constructor, which is looked up once and
 * cached. toJson writes the periods key every time.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class OrderHistoryItem_CreditInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderHistoryItem.CreditInfo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("periods")
    /**
     * Types.newParameterizedType describes List<CreditPeriod>, so Moshi can return a list adapter
     * that decodes each element.
     */
    private val listOfCreditPeriodAdapter: JsonAdapter<List<OrderHistoryItem.CreditPeriod>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                OrderHistoryItem.CreditPeriod::class.java,
            ),
            emptySet(),
            "periods",
        )

    /**
     * The field is volatile so that a constructor found by one thread is visible to the others;
     * concurrent first calls may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<OrderHistoryItem.CreditInfo>? = null

    /**
     * 49 is the exact length: 21 prefix characters, 27 for the type name and one closing
     * parenthesis.
     */
    override fun toString(): String =
        buildString(49) {
            append("GeneratedJsonAdapter(").append("OrderHistoryItem.CreditInfo").append(')')
        }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): OrderHistoryItem.CreditInfo? {
        reader.beginObject()
        var periods: List<OrderHistoryItem.CreditPeriod>? = null
        // A bit is cleared for each property read; set bits select defaults
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    periods = listOfCreditPeriodAdapter.fromJson(reader)
                    // An explicit null throws, while a missing key is handled by the default path
                    // below.
                    if (periods == null) {
                        throw Util.unexpectedNull("periods", "periods", reader)
                    }
                    // Clearing bit 0 moves the mask from -1 to -2.
                    mask0 = mask0 and 1.inv()
                }
            }
        }
        reader.endObject()
        // -2 means periods was read and is non-null, which makes the cast below hold; -1 sends
        // construction to the defaults constructor.
        return if (mask0 == -2) {
            OrderHistoryItem.CreditInfo(
                periods = periods as List<OrderHistoryItem.CreditPeriod>,
            )
        } else {
            // The List, Int and marker parameter types must match the defaults constructor
            // exactly, or getDeclaredConstructor throws.
            val localConstructor: Constructor<OrderHistoryItem.CreditInfo> =
                constructorRef ?: OrderHistoryItem.CreditInfo::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // periods is null on this path and is ignored, because bit 0 of mask0 is still set.
            localConstructor.newInstance(
                periods,
                mask0,
                null,
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: OrderHistoryItem.CreditInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("periods")
        listOfCreditPeriodAdapter.toJson(writer, value.periods)
        writer.endObject()
    }
}
