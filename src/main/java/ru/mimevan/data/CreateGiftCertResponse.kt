/*
 * Moshi model of the gift certificate creation reply, adding an optional data block to the
 * BaseResponse2 fields.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

/**
 * Ответ на создание подарочного сертификата; при status "success" в data приходит ссылка на
 * оплату.
 */
@JsonClass(generateAdapter = true)
class CreateGiftCertResponse(val data: Data? = null) : BaseResponse2() {
    /**
     * A reply without payment_url leaves it empty, while id and status are required.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        val id: String,
        val status: String,
        val payment_url: String = "",
    )
}
