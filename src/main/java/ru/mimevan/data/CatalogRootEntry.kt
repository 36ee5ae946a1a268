/*
 * Describes one root catalog entry read from JSON, resolving its raw type string into an enum
 * value.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.util.HexColor
import ru.mimevan.util.SerializeAsMap

@JsonClass(generateAdapter = true)
data class CatalogRootEntry(
    @Json(name = "type") val _typeStr: String = "",
    val image: String = "",
    val name: String = "n/a",
    @HexColor @Json(name = "name_text_color") val colorInt: Int = 0,
    @SerializeAsMap(String::class) val parameters: Map<String, String>,
) {
    /**
     * Constant names are lowercase so they can match raw type strings directly.
     */
    enum class Type {
        unknown,
        category,
        bags,
        sales,
        defective,
        landing,
        shop,
        certificates
    }

    // Type strings that match no enum constant fall back to Type.unknown
    val type: Type by lazy {
        // Computed once, on first access.
        try {
            // The lookup is case-sensitive, so a differently cased string falls back to unknown.
            Type.valueOf(_typeStr)
        } catch (exc: Exception) {
            Type.unknown
        }
    }
}
