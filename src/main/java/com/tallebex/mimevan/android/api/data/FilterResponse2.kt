package com.tallebex.mimevan.android.api.data

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Filters of an old-API product list (e.g. favorites): one [Param] per filter group, in server
 * order. The checked state of each value is changed in place by the filter panel, which sends the
 * selection back under the same keys.
 */
class FilterResponse2(val params: List<Param>) {

    class Param(
        val key: String,
        val name: String,
        val isMultiSelect: Boolean,
        val filterValues: List<FilterValue>,
    )
}

/**
 * Parses the "filters" of an old-API list: an object whose keys are the filter keys, each holding
 * {"name": "Color", "multiselect": true, "values": [{"name": "Red", "value": "12", "checked": false,
 * "enabled": true, "blocked": false, "priority": 1}]}. Only name and value of a value are required.
 * A value without "priority" gets [defaultPriority] (-1 sorts by name, anything else keeps the
 * server order among such values); values are sorted as FilterValue compares them.
 *
 * @return null when [json] is not such an object (the server sends [] when there are no filters)
 */
fun parseFilters(json: String, defaultPriority: Int): FilterResponse2? {
    return try {
        val root = JSONObject(json)
        val params = root.keys().asSequence().map { key ->
            val param = root.getJSONObject(key)
            val values = param.optJSONArray("values") ?: JSONArray()
            FilterResponse2.Param(
                key = key,
                name = param.optString("name", key),
                isMultiSelect = param.optBoolean("multiselect", true),
                filterValues = (0 until values.length()).map { i ->
                    val value = values.getJSONObject(i)
                    FilterValue(
                        name = value.getString("name"),
                        value = value.getString("value"),
                        isChecked = value.optBoolean("checked", false),
                        isEnabled = value.optBoolean("enabled", true),
                        isBlockedForChange = value.optBoolean("blocked", false),
                        priority = value.optInt("priority", defaultPriority),
                    )
                }.sorted(),
            )
        }.toList()
        FilterResponse2(params)
    } catch (e: JSONException) {
        null
    }
}

/**
 * Number of checked filter values, for the applied-filters badge; 0 without filters.
 */
fun calcAppliedFiltersCount(filters: FilterResponse2?): Int =
    filters?.params?.sumOf { param -> param.filterValues.count { it.isChecked } } ?: 0
