package ru.mimevan.presentation.ordering

import app.checkout.model.PersonalDataVO

/**
 * Callback for PersonalDataVO that ignores its argument and has no effect.
 */
private object EventNoOpHandler : (PersonalDataVO) -> Unit {
    override fun invoke(p1: PersonalDataVO) { }
}
