/*
 * Holds a replaceable callback that runAction invokes, starting as a no-op.
 */
package ui.compose

class ScrollRequester {
    private var action: () -> Unit = {}

    fun runAction() { action() }

    fun setAction(action: () -> Unit) { this.action = action }
}
