/*
 * Phone number record; its four required fields map to the phone_* JSON keys, and type is one of
 * three Type constants.
 */
package ru.mimevan.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Номер телефона. */
@JsonClass(generateAdapter = true)
data class PhoneEntry(
        @Json(name = "phone_id") val id: String,
        @Json(name = "phone_number") val number: String,
        @Json(name = "phone_type") val type: Type,
        @Json(name = "phone_name") val name: String) {

    enum class Type {
        is_default, dop_default, other,
    }
}
