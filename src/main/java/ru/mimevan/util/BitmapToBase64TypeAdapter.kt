package ru.mimevan.util

import android.graphics.Bitmap
import imaging.BitmapUtils
import jd.f_2
import jd.h_2
import jd.m_2
import jd.s_2
import jd.y_2

/**
 * Serialization is one-way: a Bitmap is written as a Base64 string and cannot be read back.
 */
class BitmapToBase64TypeAdapter : h_2<Bitmap>() {

    @y_2
    override fun toJson(writer: s_2, bitmap: Bitmap?) {
        writer.r0(BitmapUtils.toBase64(bitmap))
    }

    @f_2
    override fun fromJson(reader: m_2): Bitmap {
        // Any attempt to parse a Bitmap from JSON fails here.
        throw Exception("Bitmap from json is not supported.")
    }
}
