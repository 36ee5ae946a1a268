package ru.mimevan.presentation.ordering

import app.checkout.model.PaymentMethodItemVO

/**
 * Callback for a PaymentMethodItemVO that ignores the item and does nothing.
 */
internal object ResultNoOpHandler : (PaymentMethodItemVO) -> Unit {
    override fun invoke(p1: PaymentMethodItemVO) {}
}
