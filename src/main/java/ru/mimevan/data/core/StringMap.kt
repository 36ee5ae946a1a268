/*
 * Wraps a string-to-string map as a read-only Map by delegation and serializes it with
 * StringMapSerializer.
 */
package ru.mimevan.data.core

import kotlinx.serialization.Serializable
import ru.mimevan.util.serializers.StringMapSerializer

@Serializable(with = StringMapSerializer::class)
class StringMap(private val map: Map<String, String> = mutableMapOf()) : Map<String, String> by map {
    companion object {
        /**
         * One shared empty instance.
         */
        val EMPTY = StringMap(emptyMap())
    }
}
