package ru.mimevan.presentation.ordering

import app.checkout.model.PersonalData

/**
 * Callback for PersonalData that ignores its argument and has no effect.
 */
private object EventNoOpHandler : (PersonalData) -> Unit {
    override fun invoke(p1: PersonalData) { }
}
