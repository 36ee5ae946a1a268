/*
 * Serializable response that pairs a success flag with a nested data object listing suggested
 * streets.
 */
package ru.mimevan.data

import kotlinx.serialization.Serializable

import ru.mimevan.model.SuggestedStreet

@Serializable
data class SuggestStreetsResponse(val success: Boolean, val data: Data) {
    @Serializable
    data class Data(val streets: List<SuggestedStreet>)
}
