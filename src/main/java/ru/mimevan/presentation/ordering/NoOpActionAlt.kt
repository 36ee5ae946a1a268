/*
 * Zero-argument callback that does nothing when invoked; it is visible module-wide.
 */
package ru.mimevan.presentation.ordering

internal object NoOpActionAlt : () -> Unit {
    override fun invoke() {}
}
