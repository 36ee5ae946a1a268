package ru.mimevan.presentation.ordering

import app.checkout.model.TransportCompanyItemVO

/**
 * Callback for a TransportCompanyItemVO that ignores the item and does nothing.
 */
internal object ItemNoOpHandler : (TransportCompanyItemVO) -> Unit {
    override fun invoke(p1: TransportCompanyItemVO) {}
}
