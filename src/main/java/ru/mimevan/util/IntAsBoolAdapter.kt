/*
 * Reads @IntToBool strings as true only for "1", so "0" or "2" give false; writes "1" or "0".
 */
package ru.mimevan.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class IntAsBoolAdapter {
    @FromJson
    @IntToBool
    fun fromJson(str: String): Boolean = str == "1"

    @ToJson
    fun toJson(@IntToBool bool: Boolean) = if (bool) "1" else "0"
}
