/*
 * Callback for a SuggestedStreet that ignores the street and has no effect.
 */
package ru.mimevan.presentation.ordering

import ru.mimevan.model.SuggestedStreet

internal object SuggestedStreetNoOpHandler : (SuggestedStreet) -> Unit {
    override fun invoke(p1: SuggestedStreet) {}
}
