/*
 * Zero-argument callback with an empty body; invoking it has no effect.
 */
package ru.mimevan.presentation.ordering

internal object NoOpActionSecond : () -> Unit {
    override fun invoke() {}
}
