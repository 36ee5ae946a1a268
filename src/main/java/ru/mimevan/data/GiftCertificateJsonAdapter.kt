package ru.mimevan.data

import de.s0_2

import jd.h_2
import jd.m_2
import jd.s_2
import jd.v_2

import kd.c_2

class GiftCertificateJsonAdapter(moshi: v_2) : h_2<GiftCertificate>() {
    /**
     * Order matters: branch 0 is activation_date, 1 amount, 2 code, 3 id.
     */
    private val options: m_2.b_2 = m_2.b_2.a("activation_date", "amount", "code", "id")
    private val stringAdapter: h_2<String> = moshi.f(String::class.java, s0_2.e(), "activation_date")
    /**
     * A primitive int type is requested, so amount is read and written as a bare number.
     */
    private val intAdapter: h_2<Int> = moshi.f(Int::class.javaPrimitiveType!!, s0_2.e(), "amount")

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("GiftCertificate")
            append(')')
        }
    }

    /**
     * All four fields are required; a key that appears more than once keeps its last value.
     */
    override fun fromJson(reader: m_2): GiftCertificate {
        reader.b()
        var activation_date: String? = null
        var amount: Int? = null
        var code: String? = null
        var id: String? = null
        while (reader.k()) {
            when (reader.n0(options)) {
                -1 -> {
                    reader.v0()
                    reader.B0()
                }
                0 -> activation_date = stringAdapter.fromJson(reader) ?: throw c_2.w("activation_date", "activation_date", reader)
                // Amount uses the int adapter; a null value throws rather than defaulting to zero.
                1 -> amount = intAdapter.fromJson(reader) ?: throw c_2.w("amount", "amount", reader)
                2 -> code = stringAdapter.fromJson(reader) ?: throw c_2.w("code", "code", reader)
                3 -> id = stringAdapter.fromJson(reader) ?: throw c_2.w("id", "id", reader)
            }
        }
        reader.f()
        // Any key absent from the input throws here, so no certificate is ever built with missing
        // data.
        return GiftCertificate(
            activation_date = activation_date ?: throw c_2.o("activation_date", "activation_date", reader),
            amount = amount ?: throw c_2.o("amount", "amount", reader),
            code = code ?: throw c_2.o("code", "code", reader),
            id = id ?: throw c_2.o("id", "id", reader)
        )
    }

    override fun toJson(writer: s_2, value_: GiftCertificate?) {
        // Null input is refused; callers must wrap the adapter to write nullable certificates.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order, matching options.
        writer.b()
        writer.y("activation_date")
        stringAdapter.toJson(writer, value_.activation_date)
        writer.y("amount")
        intAdapter.toJson(writer, value_.amount)
        writer.y("code")
        stringAdapter.toJson(writer, value_.code)
        writer.y("id")
        stringAdapter.toJson(writer, value_.id)
        writer.g()
    }
}
