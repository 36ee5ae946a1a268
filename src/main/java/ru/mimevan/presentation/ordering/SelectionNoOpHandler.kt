package ru.mimevan.presentation.ordering

import app.checkout.model.PassportData

/**
 * Callback for PassportData that discards the data without any effect.
 */
private object SelectionNoOpHandler : (PassportData) -> Unit {
    override fun invoke(p1: PassportData) { }
}
