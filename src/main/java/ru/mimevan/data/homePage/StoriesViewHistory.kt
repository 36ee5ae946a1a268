package ru.mimevan.data.homePage

import kotlinx.serialization.Serializable

/**
 * How far each story was watched, by story id; kept in preferences as JSON.
 */
@Serializable
data class StoriesViewHistory(
    val storyById: Map<String, StoryViewData>,
) {
    /**
     * The furthest slide index reached and when (epoch milliseconds).
     */
    @Serializable
    data class StoryViewData(
        val lastViewedSlideIndex: Int,
        val timestamp: Long,
    )
}
