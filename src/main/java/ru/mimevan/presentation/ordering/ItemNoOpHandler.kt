package ru.mimevan.presentation.ordering

import app.checkout.model.TransportCompanyItem

/**
 * Callback for a TransportCompanyItem that ignores the item and does nothing.
 */
internal object ItemNoOpHandler : (TransportCompanyItem) -> Unit {
    override fun invoke(p1: TransportCompanyItem) {}
}
