/*
 * Reads and writes the CreditInfo JSON object, whose only recognised name is periods. Periods is a
 * list that Moshi's CreditPeriod adapter decodes element by element. fromJson records in a one-bit
 * mask whether periods appeared, and uses that to choose between the plain constructor and the
 * reflective defaults constructor. toJson always writes the list back.
 */
package ru.mimevan.data.orderhistory

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderHistoryEntryInfo_CreditInfoJsonAdapter(moshi: Moshi) :
        JsonAdapter<OrderHistoryEntryInfo.CreditInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("periods")

    private val listOfCreditPeriodAdapter: JsonAdapter<List<OrderHistoryEntryInfo.CreditPeriod>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            OrderHistoryEntryInfo.CreditPeriod::class.java), emptySet(), "periods")

    @Volatile
    private var constructorRef: Constructor<OrderHistoryEntryInfo.CreditInfo>? = null

    /**
     * GeneratedJsonAdapter(OrderHistoryEntryInfo.CreditInfo) is exactly 54 characters, which is
     * used as the initial capacity.
     */
    override fun toString(): String = buildString(54) {
            append("GeneratedJsonAdapter(").append("OrderHistoryEntryInfo.CreditInfo").append(')') }

    override fun fromJson(reader: JsonReader): OrderHistoryEntryInfo.CreditInfo {
        reader.beginObject()
        var periods: List<OrderHistoryEntryInfo.CreditPeriod>? = null
        // Bit 0 stands for periods. It is cleared only when that key is read with a non-null
        // value, and a null value throws first.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    periods = listOfCreditPeriodAdapter.fromJson(reader) ?: throw Util
                        .unexpectedNull("periods", "periods", reader)

                    mask0 = mask0 and 0x00000001.inv()
                }
                else -> {
                    // Unknown name, skip it.
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFE means only bit 0 was cleared, so periods was present. A missing key leaves
        // the mask at -1.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return OrderHistoryEntryInfo.CreditInfo(
                periods!!
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<OrderHistoryEntryInfo.CreditInfo> = this.
                constructorRef ?:
                    OrderHistoryEntryInfo.CreditInfo::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // With mask -1, periods is passed as null and the constructor substitutes the Kotlin
            // default for it. The constructor found above is kept in constructorRef, so later
            // calls skip the reflective lookup.
            return localConstructor.newInstance(
                periods,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: OrderHistoryEntryInfo.CreditInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("periods")
        listOfCreditPeriodAdapter.toJson(writer, value_.periods)
        writer.endObject()
    }
}
