package ru.mimevan.presentation.ordering

import app.checkout.model.PassportDataVO

/**
 * Callback for PassportDataVO that discards the data without any effect.
 */
private object SelectionNoOpHandler : (PassportDataVO) -> Unit {
    override fun invoke(p1: PassportDataVO) { }
}
