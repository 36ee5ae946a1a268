/*
 * Callback for a Boolean that ignores its argument and has no effect.
 */
package ru.mimevan.presentation.ordering

private object FlagNoOpHandler : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) { }
}
