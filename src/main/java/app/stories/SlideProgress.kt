package app.stories

/**
 * A story's place in its slides for the progress bars: [count] slides, the [index] of the one shown,
 * and [alfa], the part of that slide's time already passed (0 to 1), which fills its bar.
 */
data class SlideProgress(
    val count: Int,
    val index: Int,
    val alfa: Float
)
