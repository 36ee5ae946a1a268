/*
 * Collects the custom Moshi adapter objects and adapter factories into two read-only lists, with
 * one instance of each.
 */
package ru.mimevan.util

import com.squareup.moshi.JsonAdapter

val JSON_ADAPTERS = listOf(
    ServErrorListAdapter(),
    SizesAdapter(),
    IntAsBoolAdapter(),
    StringAsBoolAdapter(),
    BitmapToBase64TypeAdapter(),
    HexColorAdapter()
)

val JSON_ADAPTER_FACTORIES: List<JsonAdapter.Factory> = listOf(
    FallbackFactory(),
    EnvelopedFactory(),
    SerializeAsMapAdapterFactory()
)
