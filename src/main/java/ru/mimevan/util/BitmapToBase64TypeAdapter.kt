/*
 * Moshi adapter that writes a Bitmap as a Base64 string through BitmapUtils, while reading is
 * rejected.
 */
package ru.mimevan.util

import android.graphics.Bitmap
import imaging.BitmapUtils
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class BitmapToBase64TypeAdapter : JsonAdapter<Bitmap>() {

    @ToJson
    override fun toJson(writer: JsonWriter, bitmap: Bitmap?) {
        writer.value(BitmapUtils.toBase64(bitmap))
    }

    @FromJson
    override fun fromJson(reader: JsonReader): Bitmap {
        // Reading always fails, so Bitmap fields must not be deserialized with this adapter.
        throw Exception("Bitmap from json is not supported.")
    }
}
