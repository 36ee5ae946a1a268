/*
 * A callback that does nothing, for places that need a click handler but should not react.
 */
package ui.compose

object EmptyAction : Function0<Unit> {
    override fun invoke() {
        // Пусто намеренно
    }
}
