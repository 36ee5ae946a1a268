package ru.mimevan.data

import de.s0_2

import jd.h_2
import jd.m_2
import jd.s_2
import jd.v_2

import kd.c_2

class GiftCertOrderPageResponse_Background_ItemJsonAdapter(moshi: v_2) : h_2<GiftCertOrderPageResponse.Background.Item>() {
    /**
     * Indices returned by n0 follow the order of these names, so the when branches below must be
     * renumbered if this list is reordered.
     */
    private val options: m_2.b_2 = m_2.b_2.a("id", "image_url", "thumbnail_url")
    private val stringAdapter: h_2<String> = moshi.f(String::class.java, s0_2.e(), "id")

    override fun toString(): String {
        return buildString(63) {
            append("GeneratedJsonAdapter(")
            append("GiftCertOrderPageResponse.Background.Item")
            append(')')
        }
    }

    /**
     * Every field is required and must be non-null; a missing key and an explicit null throw
     * different errors.
     */
    override fun fromJson(reader: m_2): GiftCertOrderPageResponse.Background.Item {
        reader.b()
        var id: String? = null
        var image_url: String? = null
        var thumbnail_url: String? = null
        while (reader.k()) {
            // Branch numbers must match positions in options: 0 is id, 1 is image_url, 2 is
            // thumbnail_url.
            when (reader.n0(options)) {
                -1 -> {
                    reader.v0()
                    reader.B0()
                }
                // A null value is rejected here, before the final check for absent keys.
                0 -> id = stringAdapter.fromJson(reader) ?: throw c_2.w("id", "id", reader)
                1 -> image_url = stringAdapter.fromJson(reader) ?: throw c_2.w("image_url", "image_url", reader)
                2 -> thumbnail_url = stringAdapter.fromJson(reader) ?: throw c_2.w("thumbnail_url", "thumbnail_url", reader)
            }
        }
        reader.f()
        // A key that never appeared leaves its local null, which throws instead of building a
        // partial item.
        return GiftCertOrderPageResponse.Background.Item(
            id = id ?: throw c_2.o("id", "id", reader),
            image_url = image_url ?: throw c_2.o("image_url", "image_url", reader),
            thumbnail_url = thumbnail_url ?: throw c_2.o("thumbnail_url", "thumbnail_url", reader)
        )
    }

    override fun toJson(writer: s_2, value_: GiftCertOrderPageResponse.Background.Item?) {
        if (value_ == null) {
            // This adapter never writes null itself; nullable values need a nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.y("id")
        stringAdapter.toJson(writer, value_.id)
        writer.y("image_url")
        stringAdapter.toJson(writer, value_.image_url)
        writer.y("thumbnail_url")
        stringAdapter.toJson(writer, value_.thumbnail_url)
        writer.g()
    }
}
