/*
 * Reified shortcuts for Moshi reading and writing. Single values use the raw class, while lists
 * build a parameterized List type.
 */
package ru.mimevan.util

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

inline fun <reified T> Moshi.fromJson(str: String): T? =
    adapter(T::class.java).fromJson(str)

/**
 * A JSON null parses to an empty list rather than null.
 */
inline fun <reified T : Any> String.fromListJsonString(moshi: Moshi): List<T> =
    moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java)).fromJson(this)
        ?: listOf()

inline fun <reified T> Moshi.toJson(data: T): String =
    adapter(T::class.java).toJson(data)

inline fun <reified T : Any> List<T>.toJsonString(moshi: Moshi): String =
    moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java)).toJson(this)
