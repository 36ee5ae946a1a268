/*
 * Wraps a list of FilterTag values; its kotlinx serialization format comes from
 * FilterTagsEnvelopeSerializer rather than being generated.
 */
package ru.mimevan.data

import kotlinx.serialization.Serializable
import ru.mimevan.data.filters.FilterTag

@Serializable(with = FilterTagsEnvelopeSerializer::class)
data class FilterTagsEnvelope(val tags: List<FilterTag>)
