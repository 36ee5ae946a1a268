/*
 * Exposes the user's contact data read from JSON: personal info, the authorization phone,
 * addresses, phones, balance and gift certificates. Absent list fields default to empty lists and
 * balance defaults to a fresh UserBalance(). Two derived properties pick numbers out of phones by
 * entry type.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.mimevan.model.Address
import ru.mimevan.model.PersonalInfo
import ru.mimevan.model.PhoneEntry

/**
 * Содержит адреса, телефоны и баланс пользователя.
 */
@JsonClass(generateAdapter = true)
data class UserContactsResponse(
    @Json(name = "personal_info") val personalInfo: PersonalInfo? = null,
    @Json(name = "auth_phone") val authPhone: String? = null,
    @Json(name = "addresses") val addresses: List<Address> = emptyList(),
    @Json(name = "phones") val phones: List<PhoneEntry> = emptyList(),
    @Json(name = "balance") val balance: UserBalance = UserBalance(),
    @Json(name = "gift_certificates") val giftCertificates: List<GiftCertificate> = emptyList(),
) {
    /**
     * Основной номер — берём `type == is_default`. Если не найден — пустая строка.
     */
    val mainPhone: String
        get() = if (phones.isNotEmpty()) {
            // Takes the first entry whose type is is_default and gives an empty string if none
            // matches; for phones [dop_default "A", is_default "B"], mainPhone is "B" and addPhone
            // is "A".
            phones.firstOrNull { it.type == PhoneEntry.Type.is_default }?.number.orEmpty()
        } else {
            ""
        }

    /**
     * Дополнительный номер — `type == dop_default`; может отсутствовать.
     */
    val addPhone: String
        get() = phones.firstOrNull { it.type == PhoneEntry.Type.dop_default }?.number.orEmpty()
}
