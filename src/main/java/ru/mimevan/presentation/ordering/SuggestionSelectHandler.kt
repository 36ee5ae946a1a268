/*
 * Wraps a callback so that a selection hands it the suggestion stored at construction.
 */
package ru.mimevan.presentation.ordering

import ru.mimevan.model.SuggestedStreet

class SuggestionSelectHandler(
    private val suggestion: SuggestedStreet,
    private val onSelect: (SuggestedStreet) -> Unit
) {
    fun onSuggestionSelected(selected: SuggestedStreet) {
        onSelect(suggestion)
    }
}
