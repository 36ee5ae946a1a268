package ru.mimevan.presentation.ordering

import app.checkout.model.PaymentMethodItem

/**
 * Callback for a PaymentMethodItem that ignores the item and does nothing.
 */
internal object ResultNoOpHandler : (PaymentMethodItem) -> Unit {
    override fun invoke(p1: PaymentMethodItem) {}
}
