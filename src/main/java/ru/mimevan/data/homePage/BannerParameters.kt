/*
 * Wraps a decoded string map and delegates all Map calls to it, adding typed lookups by key and a
 * parsed view of the filters entry.
 */
package ru.mimevan.data.homePage

import app.navigation.ProductFilters
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import ru.mimevan.util.serializers.toStringMap

/**
 * The loose parameters of a banner, story slide or home page item, every value as text (nested
 * objects as their JSON). What a banner opens is read from them by key, e.g. "brand_id".
 */
data class BannerParameters(private val map: Map<String, String>) : Map<String, String> by map {

    fun getString(key: String): String? = map[key]

    /**
     * A missing key and text that is not a whole number both give null, e.g. "12a" or "1.5".
     */
    fun getLong(key: String): Long? = map[key]?.toLongOrNull()

    fun getInt(key: String): Int? = map[key]?.toIntOrNull()

    /**
     * The product filters under "filters", given as a JSON object or as its text; none, or text
     * that is not a JSON object, gives no filters.
     */
    val filters: ProductFilters
        get() = ProductFilters(
            map["filters"]
                ?.let { runCatching { Json.parseToJsonElement(it).jsonObject.toStringMap() }.getOrNull() }
                ?: emptyMap(),
            true
        )

    companion object {
        // The shared instance used as the default when a banner carries no parameters.
        val empty = BannerParameters(emptyMap())
    }
}
