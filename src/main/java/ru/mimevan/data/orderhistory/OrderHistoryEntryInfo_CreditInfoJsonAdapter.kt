package ru.mimevan.data.orderhistory

import de.s0_2
import java.lang.reflect.Constructor
import jd.h_2
import jd.m_2
import jd.s_2
import jd.v_2
import jd.z_2
import kd.c_2

/**
 * Reads and writes CreditInfo, whose only field "periods" has a default in the class.
 */
class OrderHistoryEntryInfo_CreditInfoJsonAdapter(moshi: v_2) :
        h_2<OrderHistoryEntryInfo.CreditInfo>() {
    private val options: m_2.b_2 = m_2.b_2.a("periods")

    private val listOfCreditPeriodAdapter: h_2<List<OrderHistoryEntryInfo.CreditPeriod>> =
            moshi.f(z_2.j(List::class.java,
            OrderHistoryEntryInfo.CreditPeriod::class.java), s0_2.e(), "periods")

    /**
     * Cached reflective lookup, shared across calls; Volatile makes the stored value visible to
     * other threads.
     */
    @Volatile
    private var constructorRef: Constructor<OrderHistoryEntryInfo.CreditInfo>? = null

    override fun toString(): String = buildString(54) {
            append("GeneratedJsonAdapter(").append("OrderHistoryEntryInfo.CreditInfo").append(')') }

    override fun fromJson(reader: m_2): OrderHistoryEntryInfo.CreditInfo {
        reader.b()
        var periods: List<OrderHistoryEntryInfo.CreditPeriod>? = null
        // Bit 0 tracks "periods"; it stays set when the key is absent so the class default is
        // applied.
        var mask0 = -1
        while (reader.k()) {
            when (reader.n0(options)) {
                -1 -> {
                    reader.v0()
                    reader.B0()
                }
                0 -> {
                    // A JSON null for "periods" throws rather than using the default.
                    periods = listOfCreditPeriodAdapter.fromJson(reader) ?: throw c_2
                        .w("periods", "periods", reader)

                    mask0 = mask0 and 0x00000001.inv()
                }
                else -> {
                    // Unknown name, skip it.
                }
            }
        }
        reader.f()
        // 0xFFFFFFFE means bit 0 was cleared, so "periods" was read and the direct constructor is
        // enough.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return OrderHistoryEntryInfo.CreditInfo(
                periods!!
            )
        } else {
            // Reached only when "periods" was absent; the passed null periods is ignored because
            // the mask marks it for defaulting.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<OrderHistoryEntryInfo.CreditInfo> = this.
                constructorRef ?:
                    OrderHistoryEntryInfo.CreditInfo::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    c_2.c)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                periods,
                mask0,
                null)
        }
    }

    override fun toJson(writer: s_2, value_: OrderHistoryEntryInfo.CreditInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.y("periods")
        listOfCreditPeriodAdapter.toJson(writer, value_.periods)
        writer.g()
    }
}
