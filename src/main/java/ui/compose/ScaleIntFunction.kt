package ui.compose

// Используется в slideOutVertically
object ScaleIntFunction : Function1<Int, Int> {
    /**
     * Example: a 200 px card exits to a 300 px offset; the float result is truncated toward zero.
     */
    override fun invoke(p1: Int) = (p1 * 1.5f).toInt()
}
