/*
 * Moshi conversion for StringToBool fields: only the exact string "true" reads as true.
 */
package ru.mimevan.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class StringAsBoolAdapter {

    @FromJson
    @StringToBool
    fun fromJson(str: String): Boolean {
        return str == "true"
    }

    @ToJson
    fun toJson(@StringToBool bool: Boolean): String {
        return if (bool) "true" else "false"
    }
}
