package ui.compose

// Используется в slideInVertically
object IdentityIntFunction : Function1<Int, Int> {
    /**
     * Passing the full height as the offset starts the slide one full height below the final
     * position.
     */
    override fun invoke(p1: Int) = p1
}
