/*
 * Wraps a no-argument action in a named Function0 whose invoke simply runs it.
 */
package ru.mimevan.presentation.ordering

class WrappedAction(
    private val action: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
