package ru.mimevan.data

import de.s0_2

import jd.h_2
import jd.m_2
import jd.s_2
import jd.v_2

import kd.c_2

class LastVersionInfoJsonAdapter(moshi: v_2) : h_2<LastVersionInfo>() {
    /**
     * Branch 0 is ios_version and branch 1 android_version; keep this list and the when in step.
     */
    private val options: m_2.b_2 = m_2.b_2.a("ios_version", "android_version")
    private val intAdapter: h_2<Int> = moshi.f(Int::class.javaPrimitiveType!!, s0_2.e(), "ios_version")

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("LastVersionInfo")
            append(')')
        }
    }

    /**
     * Both versions must be present and non-null, or reading throws instead of returning a partial
     * result.
     */
    override fun fromJson(reader: m_2): LastVersionInfo {
        reader.b()
        var ios_version: Int? = null
        var android_version: Int? = null
        while (reader.k()) {
            when (reader.n0(options)) {
                -1 -> {
                    reader.v0()
                    reader.B0()
                }
                0 -> ios_version = intAdapter.fromJson(reader) ?: throw c_2.w("ios_version", "ios_version", reader)
                1 -> android_version = intAdapter.fromJson(reader) ?: throw c_2.w("android_version", "android_version", reader)
            }
        }
        reader.f()
        // Absent keys throw here, so neither version silently becomes zero.
        return LastVersionInfo(
            ios_version = ios_version ?: throw c_2.o("ios_version", "ios_version", reader),
            android_version = android_version ?: throw c_2.o("android_version", "android_version", reader)
        )
    }

    override fun toJson(writer: s_2, value_: LastVersionInfo?) {
        // Writing null is refused; wrap with nullSafe for optional values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.y("ios_version")
        intAdapter.toJson(writer, value_.ios_version)
        writer.y("android_version")
        intAdapter.toJson(writer, value_.android_version)
        writer.g()
    }
}
