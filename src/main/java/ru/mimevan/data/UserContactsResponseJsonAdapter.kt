/*
 * Converts UserContactsResponse to and from JSON objects keyed by snake_case names. fromJson reads
 * keys in any order and hands each value to a per-field delegate adapter built from the Moshi
 * instance. It records which keys appeared in a bit mask. That mask decides between the plain
 * constructor and a reflective one that fills absent fields with their declared defaults. toJson
 * always writes all six keys in a fixed order.
 */
package ru.mimevan.data

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import ru.mimevan.model.Address
import ru.mimevan.model.PersonalInfo
import ru.mimevan.model.PhoneEntry

class UserContactsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserContactsResponse>() {
    /**
     * The key order fixes the indices selectName returns, with personal_info at 0 and
     * gift_certificates at 5; the when branches and mask bits below use the same numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("personal_info", "auth_phone", "addresses", "phones", "balance", "gift_certificates")
    /**
     * Each delegate is resolved once, when this adapter is built, and is reused for every read and
     * write.
     */
    private val nullablePersonalInfoAdapter: JsonAdapter<PersonalInfo?> = moshi.adapter(PersonalInfo::class.java, emptySet(), "personalInfo")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "authPhone")
    /**
     * List element types are passed as parameterized types, so the delegate decodes each element
     * as an Address rather than an untyped value.
     */
    private val listOfAddressAdapter: JsonAdapter<List<Address>> = moshi.adapter(Types.newParameterizedType(List::class.java, Address::class.java), emptySet(), "addresses")
    private val listOfPhoneEntryAdapter: JsonAdapter<List<PhoneEntry>> = moshi.adapter(Types.newParameterizedType(List::class.java, PhoneEntry::class.java), emptySet(), "phones")
    private val userBalanceAdapter: JsonAdapter<UserBalance> = moshi.adapter(UserBalance::class.java, emptySet(), "balance")
    private val listOfGiftCertificateAdapter: JsonAdapter<List<GiftCertificate>> = moshi.adapter(Types.newParameterizedType(List::class.java, GiftCertificate::class.java), emptySet(), "giftCertificates")

    /**
     * The 42 only sets the builder's starting capacity, and the resulting text is always the same.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("UserContactsResponse").append(')')
    }

    @Volatile
    private var constructorRef: Constructor<UserContactsResponse>? = null
    override fun fromJson(reader: JsonReader): UserContactsResponse {
        reader.beginObject()
        var personalInfo: PersonalInfo? = null
        var authPhone: String? = null
        var addresses: List<Address>? = null
        var phones: List<PhoneEntry>? = null
        var balance: UserBalance? = null
        var giftCertificates: List<GiftCertificate>? = null
        // Every bit starts set, and reading the key at index i clears bit i, so a low bit still
        // set at the end means that key was absent.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys missing from options give -1 and are skipped along with their values,
                    // so unknown fields never fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is accepted here and still clears the bit, which gives
                    // the same null as the default.
                    personalInfo = nullablePersonalInfoAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    authPhone = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    // For non-nullable fields an explicit null throws, and the error names both
                    // the property and the JSON key, instead of falling back to the default.
                    addresses = listOfAddressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addresses", "addresses",
                            reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    phones = listOfPhoneEntryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phones", "phones", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    balance = userBalanceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balance", "balance", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    giftCertificates = listOfGiftCertificateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "giftCertificates", "gift_certificates", reader)
                    mask = mask and 32.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC0 is -1 with its six low bits cleared, which happens only when all six keys
        // were read.
        if (mask == 0xFFFFFFC0.toInt()) {
            // Every field was read, so the primary constructor can be called directly.
            return UserContactsResponse(
                personalInfo = personalInfo,
                authPhone = authPhone,
                addresses = addresses as List<Address>,
                phones = phones as List<PhoneEntry>,
                balance = balance as UserBalance,
                giftCertificates = giftCertificates as List<GiftCertificate>
            )
        } else {
            // This constructor takes the six values plus an Int mask and a marker. It is looked up
            // on first need and then cached, and two threads may each look it up before either
            // stores it.
            val localConstructor: Constructor<UserContactsResponse> = this.constructorRef ?:
                    UserContactsResponse::class.java.getDeclaredConstructor(PersonalInfo::class.java,
                    String::class.java, List::class.java, List::class.java, UserBalance::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
                        it }
            // With only phones present, mask is 0xFFFFFFF7, so bits 0, 1, 2, 4 and 5 stay set and
            // those parameters take null, null, emptyList(), UserBalance() and emptyList().
            return localConstructor.newInstance(personalInfo, authPhone, addresses, phones, balance, giftCertificates,
                    mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: UserContactsResponse?) {
        // A null value throws instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null or an empty list, and each value goes
        // through the same delegate used for reading.
        writer.beginObject()
        writer.name("personal_info")
        nullablePersonalInfoAdapter.toJson(writer, value_.personalInfo)
        writer.name("auth_phone")
        nullableStringAdapter.toJson(writer, value_.authPhone)
        writer.name("addresses")
        listOfAddressAdapter.toJson(writer, value_.addresses)
        writer.name("phones")
        listOfPhoneEntryAdapter.toJson(writer, value_.phones)
        writer.name("balance")
        userBalanceAdapter.toJson(writer, value_.balance)
        writer.name("gift_certificates")
        listOfGiftCertificateAdapter.toJson(writer, value_.giftCertificates)
        writer.endObject()
    }
}
