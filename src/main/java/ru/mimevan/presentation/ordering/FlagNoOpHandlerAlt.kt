/*
 * Callback for a Boolean that discards its argument and does nothing when invoked.
 */
package ru.mimevan.presentation.ordering

private object FlagNoOpHandlerAlt : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) { }
}
