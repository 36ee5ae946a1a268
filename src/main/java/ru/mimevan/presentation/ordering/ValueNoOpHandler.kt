/*
 * Callback for a DeliveryAddress that discards the address without any effect.
 */
package ru.mimevan.presentation.ordering

import app.checkout.model.DeliveryAddress

private object ValueNoOpHandler : (DeliveryAddress) -> Unit {
    override fun invoke(p1: DeliveryAddress) {}
}
