/*
 * Promo code result whose fields all have defaults; NULL holds exactly those defaults, which is
 * also what parsing an empty object yields.
 */
package ru.mimevan.model

import com.squareup.moshi.JsonClass

/** Промо-код. */
@JsonClass(generateAdapter = true)
data class PromoCode(
        val code: String = "",
        val status: Status = Status.unknown,
        val message: String = "") {

    enum class Status {
        unknown, success, error,
    }

    companion object {
        val NULL: PromoCode = PromoCode("", Status.unknown, "")
    }
}
