/*
 * Maps each repository story to a StoryItem, asking the repository about each story whether it has
 * been viewed; an empty story list gives an empty strip.
 */
package app.home

import ru.mimevan.data.homePage.HomePageRepository

/**
 * Строит ленту историй главного экрана из историй репозитория, в его порядке (непросмотренные
 * первыми), так что позиция в ленте совпадает с индексом в [HomePageRepository.stories].
 */
object StoryMapper {

    fun buildStories(repo: HomePageRepository): List<StoryItem> =
        repo.stories.map { StoryItem(image = it.image, title = it.name, viewed = repo.isStoryViewed(it.id)) }
}
