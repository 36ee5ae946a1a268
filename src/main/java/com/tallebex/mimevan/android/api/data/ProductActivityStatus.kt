/*
 * Maps a product's activity string to an enum constant with a sort order, and tells whether that
 * status counts as active. The nested Gson Deserializer turns a JSON element into a constant and
 * falls back to Unknown.
 */
package com.tallebex.mimevan.android.api.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

@Suppress("SpellCheckingInspection")
enum class ProductActivityStatus(val value: String, val sortOrder: Int) {
    /**
     * Unknown has sort order 999, so it sorts after every other constant; it is also the fallback
     * for unmatched input.
     */
    Unknown("unknown", 999),

    Active("active", 0),

    DefectiveActive("defective_active", 1),

    DefectiveOff("defective_off", 2),

    ColorOff("color_off", 3),

    SizeOff("size_off", 4),

    ProductOff("tovar_off", 5);

    /**
     * Only Active and DefectiveActive return true.
     */
    val isActive
        get() = when (this) {
            Active, DefectiveActive -> true
            else -> false
        }

    class Deserializer : JsonDeserializer<ProductActivityStatus> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): ProductActivityStatus {
            // If asString throws on the element, the catch returns Unknown, just as for a string
            // that matches no value.
            return try {
                values().firstOrNull { it.value == json.asString } ?: Unknown
            } catch (e: Throwable) {
                Unknown
            }
        }
    }
}
