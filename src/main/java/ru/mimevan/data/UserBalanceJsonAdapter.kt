/*
 * Reads and writes UserBalance as a JSON object, matching keys through a fixed option list and
 * passing each value to a double, nullable-string or string adapter taken from the Moshi instance.
 * fromJson fills locals that start near the class defaults and records in a bit mask which of the
 * eleven keys appeared. When every key was seen, it builds the object directly. Otherwise it calls
 * Kotlin's default-argument constructor through reflection, so missing properties take their
 * declared defaults; that constructor is looked up once and cached in a volatile field shared by
 * all calls.
 */
package ru.mimevan.data

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class UserBalanceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserBalance>() {
    /**
     * The index of each name here is the number selectName returns and the when branch that
     * handles it, so reordering this list without the branches would send values to the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bonus",
            "bonus_expired", "bonus_blocked", "bonus_awaiting", "bonus_promotional",
            "bonus_promotional_expired", "certificate", "certificate_blocked", "description",
            "available", "blocked")

    /**
     * One adapter serves all eight Double properties; the name passed is only the first property
     * that uses it.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "bonus")

    /**
     * Used for both expiry fields, so an explicit JSON null is accepted for them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "bonusExpired")

    /**
     * Non-null adapter, so a JSON null description fails.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "description")

    /**
     * Volatile so a constructor cached by one thread is seen by others; two racing threads may
     * each look it up, which only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<UserBalance>? = null

    /**
     * Capacity 33 fits the result exactly: 21 chars for "GeneratedJsonAdapter(", 11 for
     * "UserBalance" and 1 for ")".
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("UserBalance").append(')') }

    override fun fromJson(reader: JsonReader): UserBalance {
        var bonus: Double? = 0.0
        var bonusExpired: String? = null
        var bonusBlocked: Double? = 0.0
        var bonusAwaiting: Double? = 0.0
        var bonusPromotional: Double? = 0.0
        var bonusPromotionalExpired: String? = null
        var certificate: Double? = 0.0
        var certificateBlocked: Double? = 0.0
        // Unlike the class default of "", this starts null; if the key is absent, its mask bit
        // stays set and the constructor substitutes the default, so the null never reaches the
        // object.
        var description: String? = null
        var available: Double? = 0.0
        var blocked: Double? = 0.0
        // A bit is cleared for each field present in the JSON; remaining set bits select defaults
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a non-null property throws here rather than
                    // falling back to the default.
                    bonus = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bonus",
                            "bonus", reader)
                    // Bit 0 belongs to option 0; clearing it turns -1 (all bits set) into ...FFFE.
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    // The bit is cleared even for JSON null, so an explicit null is kept as given.
                    bonusExpired = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    bonusBlocked = doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("bonusBlocked", "bonus_blocked", reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    bonusAwaiting = doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("bonusAwaiting", "bonus_awaiting", reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    bonusPromotional = doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("bonusPromotional", "bonus_promotional", reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    bonusPromotionalExpired = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    certificate = doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("certificate", "certificate", reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    certificateBlocked = doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("certificateBlocked", "certificate_blocked", reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "description", "description", reader)
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    available = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("available",
                            "available", reader)
                    mask = mask and 0x200.inv()
                }

                10 -> {
                    blocked = doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("blocked", "blocked", reader)
                    mask = mask and 0x400.inv()
                }

                -1 -> {
                    // Unknown keys are skipped together with their values so the reader stays on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All eleven low bits are cleared only when every key appeared; then each local holds a
        // read value and the !! calls cannot fail. If only "bonus" is missing, the mask is ~0x7fe
        // and this branch is skipped.
        if (mask == 0x7ff.inv()) {
            return UserBalance(
                    bonus = bonus!!,
                    bonusExpired = bonusExpired,
                    bonusBlocked = bonusBlocked!!,
                    bonusAwaiting = bonusAwaiting!!,
                    bonusPromotional = bonusPromotional!!,
                    bonusPromotionalExpired = bonusPromotionalExpired,
                    certificate = certificate!!,
                    certificateBlocked = certificateBlocked!!,
                    description = description!!,
                    available = available!!,
                    blocked = blocked!!
                )
        }
        // Parameter types are the eleven properties in declaration order, then the Int mask and
        // the marker that set this constructor apart from the primary one.
        val localConstructor: Constructor<UserBalance> = this.constructorRef ?:
                UserBalance::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
                String::class.java, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, String::class.java, Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, String::class.java, Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
        // Bits still set in the mask tell the constructor which arguments to replace with
        // defaults; the trailing null fills the marker slot. A repeated key keeps its last value.
        return localConstructor.newInstance(bonus, bonusExpired, bonusBlocked, bonusAwaiting,
                bonusPromotional, bonusPromotionalExpired, certificate, certificateBlocked,
                description, available, blocked, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: UserBalance?) {
        // Nullable values must go through a nullSafe wrapper of this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written each time, in options order; whether null expiry values appear
        // depends on the writer's null-serialization setting.
        writer.beginObject()
        writer.name("bonus")
        doubleAdapter.toJson(writer, value_.bonus)
        writer.name("bonus_expired")
        nullableStringAdapter.toJson(writer, value_.bonusExpired)
        writer.name("bonus_blocked")
        doubleAdapter.toJson(writer, value_.bonusBlocked)
        writer.name("bonus_awaiting")
        doubleAdapter.toJson(writer, value_.bonusAwaiting)
        writer.name("bonus_promotional")
        doubleAdapter.toJson(writer, value_.bonusPromotional)
        writer.name("bonus_promotional_expired")
        nullableStringAdapter.toJson(writer, value_.bonusPromotionalExpired)
        writer.name("certificate")
        doubleAdapter.toJson(writer, value_.certificate)
        writer.name("certificate_blocked")
        doubleAdapter.toJson(writer, value_.certificateBlocked)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("available")
        doubleAdapter.toJson(writer, value_.available)
        writer.name("blocked")
        doubleAdapter.toJson(writer, value_.blocked)
        writer.endObject()
    }
}
