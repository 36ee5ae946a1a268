/*
 * Zero-argument callback whose invoke has an empty body, so calling it has no effect.
 */
package ru.mimevan.presentation.ordering

private object NoOpAction : () -> Unit {
    override fun invoke() { }
}
