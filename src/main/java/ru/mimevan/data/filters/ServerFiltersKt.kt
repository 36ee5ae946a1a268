/*
 * Turns a raw server filter response into ServerFilters, copying the sort options and building one
 * typed filter item for each settings entry. The JSON for each entry is looked up in rawValues
 * under the entry's code. Range reads six long fields from an object. Radio and match each read an
 * array of objects into values. The parse helpers below require every key. A missing key or a JSON
 * value of the wrong shape throws, which aborts the whole conversion.
 */
package ru.mimevan.data.filters

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.long
import ru.mimevan.data.filters.ServerFiltersRaw.SettingsEntry

internal fun ServerFiltersRaw.toFacets(): ServerFilters {
    // Sort options map one to one in server order, and each entry's name becomes the Sorting
    // title.
    val sorting = order.map {
        Sorting(it.name, field = it.field, direction = it.direction, checked = it.checked)
    }
    // The map is keyed by the plain setting code. If two entries share a code, associateBy keeps
    // only the last one.
    val facets = settings.associateBy({ it.code }) { setting ->
        when (setting.type) {
            SettingsEntry.Type.range -> {
                // The value for this code must be a JSON object. If it is absent or has another
                // shape, the cast throws.
                val jsonObject = rawValues[setting.code] as JsonObject
                // Only the item's code gets the "><" prefix. For setting "price", the map key
                // stays "price" while Range.code becomes "><price".
                ServerSideFilterItem.Range(
                    code = "><${setting.code}",
                    name = setting.name,
                    min = jsonObject.parseLong("min"),
                    max = jsonObject.parseLong("max"),
                    currentMin = jsonObject.parseLong("current_min"),
                    currentMax = jsonObject.parseLong("current_max"),
                    userMin = jsonObject.parseLong("user_min"),
                    userMax = jsonObject.parseLong("user_max"),
                )
            }
            SettingsEntry.Type.radio -> {
                // Each array element must be a JSON object carrying all five keys.
                val values = (rawValues[setting.code] as JsonArray).map {
                    val jsonObject = it.jsonObject
                    ServerSideFilterItem.Radio.Value(
                        name = jsonObject.parseString("name"),
                        value = jsonObject.parseString("value"),
                        active = jsonObject.parseBool("active"),
                        checked = jsonObject.parseBool("checked"),
                        count = jsonObject.parseInt("count"),
                    )
                }
                ServerSideFilterItem.Radio(
                    code = setting.code,
                    name = setting.name,
                    values = values
                )
            }
            SettingsEntry.Type.match -> {
                // Parsing matches the radio branch; only the resulting type differs, and that type
                // decides how checked values are sent back.
                val values = (rawValues[setting.code] as JsonArray).map {
                    val jsonObject = it.jsonObject
                    ServerSideFilterItem.Match.Value(
                        name = jsonObject.parseString("name"),
                        value = jsonObject.parseString("value"),
                        active = jsonObject.parseBool("active"),
                        checked = jsonObject.parseBool("checked"),
                        count = jsonObject.parseInt("count"),
                    )
                }
                ServerSideFilterItem.Match(
                    code = setting.code,
                    name = setting.name,
                    values = values
                )
            }
        }
    }
    return ServerFilters(sorting, facets)
}

/**
 * Each helper follows the same pattern: a missing key throws IllegalArgumentException naming the
 * key and the object, and a non-primitive value fails the cast.
 */
private fun JsonObject.parseBool(key: String): Boolean =
    ((this[key] ?: throw IllegalArgumentException("No key '$key' for facet '$this")) as JsonPrimitive).boolean

private fun JsonObject.parseInt(key: String): Int =
    ((this[key] ?: throw IllegalArgumentException("No key '$key' for facet '$this")) as JsonPrimitive).int

private fun JsonObject.parseLong(key: String): Long =
    ((this[key] ?: throw IllegalArgumentException("No key '$key' for facet '$this")) as JsonPrimitive).long


/**
 * content yields the text of any primitive, so the number 5 gives "5" and JSON null gives "null"
 * instead of failing.
 */
private fun JsonObject.parseString(key: String): String =
    ((this[key] ?: throw IllegalArgumentException("No key '$key' for facet '$this")) as JsonPrimitive).content
