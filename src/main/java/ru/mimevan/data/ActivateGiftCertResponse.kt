/*
 * Models the reply to a gift certificate activation as Moshi-mapped properties that all default to
 * null, so any key may be missing from the JSON. The JSON key data is read into error.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.mimevan.model.Address
import ru.mimevan.model.PersonalInfo
import ru.mimevan.model.PhoneEntry

@JsonClass(generateAdapter = true)
data class ActivateGiftCertResponse(

    @Json(name = "personal_info")
    val personalInfo: PersonalInfo? = null,

    @Json(name = "addresses")
    val addresses: List<Address>? = null,

    @Json(name = "phones")
    val phones: List<PhoneEntry>? = null,

    @Json(name = "balance")
    val balance: UserBalance? = null,

    @Json(name = "gift_certificates")
    val giftCertificates: List<GiftCertificate>? = null,

    @Json(name = "data")
    val error: ErrorData? = null

) {

    /**
     * Unlike the outer fields, both status and message are required and cannot be null.
     */
    @JsonClass(generateAdapter = true)
    data class ErrorData(
        val status: String,
        val message: String
    )

}
