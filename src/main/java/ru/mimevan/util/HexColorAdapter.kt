/*
 * Moshi adapter that turns @HexColor JSON strings into Int colors through parseColor.
 */
package ru.mimevan.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class HexColorAdapter {
    @FromJson
    @HexColor
    fun fromJson(str: String): Int = str.parseColor()

    @ToJson
    fun toJson(@HexColor v: Int) = "0"
}
