/*
 * Display data for one story: its current slide and progress.
 */
package app.stories

data class StoryModel(
    val id: String,
    val title: String,
    val iconUrl: String,
    val imageUrl: String,
    val buttonText: String,
    val progress: SlideProgress
)
