package ru.mimevan.presentation.ordering

import delivery.StreetSuggestion

/**
 * Ties a callback to one street suggestion fixed at construction.
 */
class SuggestionSelectHandler(
    private val suggestion: StreetSuggestion,
    private val onSelect: (StreetSuggestion) -> Unit
) {
    fun onSuggestionSelected(selected: StreetSuggestion) {
        onSelect(suggestion)
    }
}
