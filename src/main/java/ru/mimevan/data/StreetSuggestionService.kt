/*
 * Looks up street suggestions for a city code and partial query text; a null result is allowed.
 */
package ru.mimevan.data

import ru.mimevan.model.SuggestedStreet

interface StreetSuggestionService {
    suspend fun suggestStreets(cityCode: String, query: String): List<SuggestedStreet>?
}
