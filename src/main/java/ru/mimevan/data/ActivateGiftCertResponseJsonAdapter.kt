/*
 * Converts ActivateGiftCertResponse to and from JSON with Moshi, passing each property to a nested
 * adapter that is obtained once in the constructor. Reading walks the object key by key and stores
 * each known value. It also clears that key's bit in an int mask. It then builds the object
 * through the primary constructor when all six keys were seen. When some keys were missing, it
 * uses Kotlin's defaults constructor instead, which is found by reflection and cached. Writing
 * emits the six keys in the same fixed order.
 */
package ru.mimevan.data

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import ru.mimevan.model.Address
import ru.mimevan.model.PersonalInfo
import ru.mimevan.model.PhoneEntry

@Suppress("unused")
class ActivateGiftCertResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ActivateGiftCertResponse>() {

    @Volatile
    private var constructorRef: Constructor<ActivateGiftCertResponse>? = null

    /**
     * Order matters: selectName returns the index of the matched key, and both the when branches
     * in fromJson and the bit each branch clears depend on that index.
     */
    private val options: Options =
        Options.of(
            "personal_info",
            "addresses",
            "phones",
            "balance",
            "gift_certificates",
            "data"
        )

    /**
     * The nested adapters are resolved from moshi when this adapter is built. The last argument is
     * the Kotlin property name.
     */
    private val nullablePersonalInfoAdapter: JsonAdapter<PersonalInfo?> =
        moshi.adapter(PersonalInfo::class.java, emptySet(), "personalInfo")

    private val nullableListOfAddressAdapter: JsonAdapter<List<Address>?> =
        moshi.adapter(listOfAddressType, emptySet(), "addresses")

    private val nullableListOfPhoneEntryAdapter: JsonAdapter<List<PhoneEntry>?> =
        moshi.adapter(listOfPhoneEntryType, emptySet(), "phones")

    private val nullableUserBalanceAdapter: JsonAdapter<UserBalance?> =
        moshi.adapter(UserBalance::class.java, emptySet(), "balance")

    private val nullableListOfGiftCertificateAdapter: JsonAdapter<List<GiftCertificate>?> =
        moshi.adapter(listOfGiftCertificateType, emptySet(), "giftCertificates")

    private val nullableErrorDataAdapter: JsonAdapter<ActivateGiftCertResponse.ErrorData?> =
        moshi.adapter(ActivateGiftCertResponse.ErrorData::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): ActivateGiftCertResponse {
        var personalInfo: PersonalInfo? = null
        var addresses: List<Address>? = null
        var phones: List<PhoneEntry>? = null
        var balance: UserBalance? = null
        var giftCertificates: List<GiftCertificate>? = null
        var error: ActivateGiftCertResponse.ErrorData? = null

        // Starts with all bits set, and bit i is cleared when key i is read. A bit still set among
        // the low six marks a missing key whose default must be used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value, and its bit stays cleared.
            when (reader.selectName(options)) {
                0 -> {
                    personalInfo = nullablePersonalInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    addresses = nullableListOfAddressAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    phones = nullableListOfPhoneEntryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    balance = nullableUserBalanceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    giftCertificates = nullableListOfGiftCertificateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    error = nullableErrorDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // selectName returned -1 for an unknown key without consuming it, so the name
                    // is skipped first and then its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This holds only when all six low bits are cleared, meaning every key was present even if
        // some held null. In that case the primary constructor is enough.
        return if (mask0 == 0xffffffc0.toInt()) {
            ActivateGiftCertResponse(
                personalInfo,
                addresses,
                phones,
                balance,
                giftCertificates,
                error
            )
        } else {
            // Some fields were absent: use the synthetic defaults constructor with the presence mask
            val localConstructor: Constructor<ActivateGiftCertResponse> = this.constructorRef
                ?: ActivateGiftCertResponse::class.java.getDeclaredConstructor(
                    PersonalInfo::class.java,
                    List::class.java,
                    List::class.java,
                    UserBalance::class.java,
                    List::class.java,
                    ActivateGiftCertResponse.ErrorData::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // For example, if only balance came, mask0 is 0xfffffff7, so every parameter except
            // balance takes its default of null. The trailing null fills the
            // DefaultConstructorMarker slot.
            localConstructor.newInstance(
                personalInfo,
                addresses,
                phones,
                balance,
                giftCertificates,
                error,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on a null value instead of writing JSON null. Every key is written, and null
     * properties are handed to the nested adapters.
     */
    override fun toJson(writer: JsonWriter, value: ActivateGiftCertResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("personal_info")
        nullablePersonalInfoAdapter.toJson(writer, value.personalInfo)
        writer.name("addresses")
        nullableListOfAddressAdapter.toJson(writer, value.addresses)
        writer.name("phones")
        nullableListOfPhoneEntryAdapter.toJson(writer, value.phones)
        writer.name("balance")
        nullableUserBalanceAdapter.toJson(writer, value.balance)
        writer.name("gift_certificates")
        nullableListOfGiftCertificateAdapter.toJson(writer, value.giftCertificates)
        writer.name("data")
        nullableErrorDataAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ActivateGiftCertResponse)"
    }
}

/**
 * Parameterized List types keep the element class that erasure would otherwise drop, so moshi can
 * choose the element adapters.
 */
private val listOfPhoneEntryType: java.lang.reflect.Type = Types.newParameterizedType(List::class.java, PhoneEntry::class.java)
private val listOfAddressType: java.lang.reflect.Type = Types.newParameterizedType(List::class.java, Address::class.java)
private val listOfGiftCertificateType: java.lang.reflect.Type = Types.newParameterizedType(List::class.java, GiftCertificate::class.java)
