/*
 * String change handler that ignores every value it receives.
 */
package app.ordering.components

object NoOpStringHandler : (String) -> Unit {
    override fun invoke(value: String) {}
}
