package ru.mimevan.model

import de.s0_2
import jd.h_2
import jd.m_2
import jd.v_2
import kd.c_2

/**
 * Adapter for a Center value. Both fields are required strings: a JSON null or a missing key fails
 * the parse and is never turned into a default.
 */
public class CityInfoDetailed_CityCoordinates_CenterJsonAdapter(moshi: v_2) :
    h_2<CityInfoDetailed.CityCoordinates.Center>() {
    private val options: m_2.b_2 = m_2.b_2.a("latitude", "longitude")

    private val stringAdapter: h_2<String> = moshi.f(String::class.java, s0_2.e(), "latitude")

    /**
     * The capacity of 61 is the exact output length: 21 for the prefix, 39 for the type name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("CityInfoDetailed.CityCoordinates.Center").append(')')
    }

    override fun fromJson(reader: m_2): CityInfoDetailed.CityCoordinates.Center {
        reader.b()
        var latitude: String? = null
        var longitude: String? = null
        while (reader.k()) {
            // The branch indices follow the order of the names in options. -1 means the key is not
            // one of them, and that name and its value are dropped.
            when (reader.n0(this.options)) {
                -1 -> {
                    reader.v0()
                    reader.B0()
                }
                0 -> {
                    // A present key with a JSON null fails here, naming the field. This is
                    // reported separately from a missing key.
                    latitude = this.stringAdapter.fromJson(reader)
                    if (latitude == null) {
                        throw c_2.w("latitude", "latitude", reader)
                    }
                }
                1 -> {
                    longitude = this.stringAdapter.fromJson(reader)
                    if (longitude == null) {
                        throw c_2.w("longitude", "longitude", reader)
                    }
                }
            }
        }
        reader.f()
        // A key that never appeared is still null here and fails at construction. Duplicate keys
        // keep the last value.
        return CityInfoDetailed.CityCoordinates.Center(
                latitude = latitude ?: throw c_2.o("latitude", "latitude", reader),
                longitude = longitude ?: throw c_2.o("longitude", "longitude", reader)
        )
    }

    /**
     * A null value is rejected rather than written as JSON null. Callers that need nulls must wrap
     * this adapter.
     */
    override fun toJson(writer: jd.s_2, value_: CityInfoDetailed.CityCoordinates.Center?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.b()
        writer.y("latitude")
        this.stringAdapter.toJson(writer, value_.latitude)
        writer.y("longitude")
        this.stringAdapter.toJson(writer, value_.longitude)
        writer.g()
    }
}
