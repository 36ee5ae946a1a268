package ru.mimevan.data.orderhistory

import de.s0_2
import jd.h_2
import jd.m_2
import jd.s_2
import jd.v_2
import kd.c_2

/**
 * Reads and writes CreditPeriod; both fields are required and have no defaults, so no mask or
 * reflection is used.
 */
class OrderHistoryEntryInfo_CreditPeriodJsonAdapter(moshi: v_2) :
        h_2<OrderHistoryEntryInfo.CreditPeriod>() {
    private val options: m_2.b_2 = m_2.b_2.a("id", "name")

    /**
     * One adapter serves both "id" and "name"; the "id" label only appears in its own errors.
     */
    private val stringAdapter: h_2<String> = moshi.f(String::class.java, s0_2.e(), "id")

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "OrderHistoryEntryInfo.CreditPeriod" + ")")
    }

    override fun fromJson(reader: m_2): OrderHistoryEntryInfo.CreditPeriod {
        reader.b()
        var id: String? = null
        var name: String? = null
        while (reader.k()) {
            when (reader.n0(options)) {
                -1 -> {
                    // Skips unknown keys along with their values.
                    reader.v0()
                    reader.B0()
                }
                // A present key with a null value fails here; a missing key fails after the object
                // ends.
                0 -> id = (
                    stringAdapter.fromJson(reader) ?: throw c_2.w("id", "id", reader)
                )
                1 -> name = (
                    stringAdapter.fromJson(reader) ?: throw c_2.w("name", "name", reader)
                )
                else -> {
                    // Unknown name, skip it.
                }
            }
        }
        reader.f()
        // Missing "id" or "name" raises an error naming the absent field; a later duplicate key
        // overwrites an earlier value.
        return OrderHistoryEntryInfo.CreditPeriod(
            id = id ?: throw c_2.o("id", "id", reader),
            name = name ?: throw c_2.o("name", "name", reader)
        )
    }

    /**
     * Always writes both keys; null input is refused so callers must wrap with nullSafe.
     */
    override fun toJson(writer: s_2, value_: OrderHistoryEntryInfo.CreditPeriod?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.y("id")
        stringAdapter.toJson(writer, value_.id)
        writer.y("name")
        stringAdapter.toJson(writer, value_.name)
        writer.g()
    }
}
