/*
 * Models the three kinds of server-side filter. Each one renders its current selection as JSON and
 * builds its request key. Range sends the user's bounds, Radio sends one value, and Match sends
 * every checked value. Only Range adds the "><" prefix to keys.
 */
package ru.mimevan.data.filters

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

sealed interface ServerSideFilterItem {
    val code: String
    val name: String

    /**
     * A null result means the filter has nothing to send.
     */
    fun getAppliedFilterJsonElement(): JsonElement?

    fun keyBuilder(key: String): String

    class Range(
        override val code: String,
        override val name: String,
        val min: Long,
        val max: Long,
        val currentMin: Long,
        val currentMax: Long,
        val userMin: Long,
        val userMax: Long,
    ) : ServerSideFilterItem {
        /**
         * This value is always present; for example, userMin 100 and userMax 500 give [100, 500].
         */
        override fun getAppliedFilterJsonElement(): JsonElement =
            JsonArray(listOf(JsonPrimitive(userMin), JsonPrimitive(userMax)))

        // Range keys carry the "><" prefix
        override fun keyBuilder(key: String): String = "><$key"
    }

    class Radio(
        override val code: String,
        override val name: String,
        val values: List<Value>,
    ) : ServerSideFilterItem {
        override fun getAppliedFilterJsonElement(): JsonElement =
            values.firstOrNull { it.checked }?.let { JsonPrimitive(it.value) } ?: JsonPrimitive("0")

        override fun keyBuilder(key: String): String = key

        data class Value(
            val name: String,
            val value: String,
            val active: Boolean,
            val checked: Boolean,
            val count: Int,
            val priority: Int? = null
        )
    }

    class Match(
        override val code: String,
        override val name: String,
        val values: List<Value>,
    ) : ServerSideFilterItem {
        override fun getAppliedFilterJsonElement(): JsonElement? {
            // Values keep their list order, so checked "red" and "blue" give ["red","blue"]; when
            // nothing is checked the result is null.
            val checkedValues = values.filter { it.checked }.map { JsonPrimitive(it.value) }
            return if (checkedValues.isNotEmpty()) JsonArray(checkedValues) else null
        }

        override fun keyBuilder(key: String): String = key

        data class Value(
            val name: String,
            val value: String,
            val active: Boolean,
            val checked: Boolean,
            val count: Int,
        )
    }
}
