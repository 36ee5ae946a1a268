/*
 * Runs a stories player. It builds one StoryModel per raw story from the repository, then a 50 ms
 * loop counts down the current slide's duration while playback is on and neither paused nor held.
 * Taps, story selection and timer expiry all go through showStory and showSlide. These reset the
 * countdown and rewrite the shown model's image, text and progress. Slide positions saved in the
 * repository let a reopened story resume after its last viewed slide, and running past the final
 * story emits a close request on events.
 */
package app.stories

import app.notification.handleStorySlide
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger
import okhttp3.internal.toImmutableList
import ru.mimevan.data.homePage.HomePageRepository
import ru.mimevan.data.homePage.StoryRaw

class StoryViewModel(
    private val repository: HomePageRepository,
    private val initialStoryIndex: Int
) : ViewModel() {

    /**
     * One extra buffer slot with DROP_OLDEST keeps tryEmit from suspending or failing, so at most
     * one close request waits for a slow collector.
     */
    private val eventChannelInternal: MutableSharedFlow<Unit> =
        MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val events: SharedFlow<Unit> = eventChannelInternal.asSharedFlow()
    private val storiesState: MutableStateFlow<List<StoryModel>> = MutableStateFlow(emptyList())
    val stories: StateFlow<List<StoryModel>> = storiesState.asStateFlow()
    /**
     * Starting at -1, which no real story has, keeps the equality check in showStory from skipping
     * the first call, even for index 0.
     */
    private val currentStoryIndexState = MutableStateFlow(-1)
    val currentStoryIndex: StateFlow<Int> = currentStoryIndexState.asStateFlow()
    /**
     * The timer does nothing until setPlaying(true) is called.
     */
    private val playing: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Read once at construction, and every story index used below refers to this list.
     */
    private val storyRaws: List<StoryRaw> = repository.stories.toImmutableList()
    private var currentSlideIndex = 0
    /**
     * Both values are in seconds, because each 50 ms tick subtracts 0.05.
     */
    private var remainingDuration = 0f
    private var slideDuration = 0f

    /**
     * The timer advances only while paused and holding are both false, so the two flags can be set
     * independently.
     */
    private var paused: Boolean = false
    private var holding: Boolean = false

    private var timerJob: Job? = null

    /**
     * The stories are set up before the timer loop starts, so the first tick already sees a
     * current story.
     */
    init {
        startStories()

        // Ticks every 50 ms and advances the slide timer by the same amount in seconds
        timerJob = viewModelScope.launch {
            while (isActive) {
                delay(50L)
                advanceTimer(0.05f)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        timerJob?.cancel()
        timerJob = null
    }

    private fun startStories() {
        buildStoryModels()
        showStory(initialStoryIndex)
    }

    /**
     * Before a story is shown, its model uses its last slide's image and text with progress at
     * slide 0. Each story needs at least one slide, or last() throws.
     */
    private fun buildStoryModels() {
        storiesState.update {
            storyRaws.mapIndexed { storyIndex, storyRaw ->
                val slide = storyRaw.slides.last()
                StoryModel(
                    id = storyRaw.id,
                    title = storyRaw.name,
                    iconUrl = storyRaw.image,
                    imageUrl = slide.image,
                    buttonText = slide.text,
                    progress = SlideProgress(storyRaw.slides.size, 0, 0f)
                )
            }
        }
    }

    /**
     * If the story has a saved slide, playback resumes just after it, and a saved last slide
     * restarts it. For example, with 5 slides, a saved 2 opens slide 3 and a saved 4 opens slide
     * 0.
     */
    private fun showStory(storyIndex: Int) {
        val currentIndex = currentStoryIndexState.value

        // This is reached when nextSlide runs past the final story, and currentStoryIndex then
        // stays on that last story.
        if (storyIndex >= storyRaws.size) {
            requestClose()
        } else if (storyIndex < 0 || currentIndex == storyIndex)
            return
        else {
            val storyRaw = storyRaws[storyIndex]

            val viewedSlide = repository.getLastViewedStorySlide(storyRaw.id)
            if (viewedSlide != null) {
                if (viewedSlide >= storyRaw.slides.size - 1) {
                    showSlide(storyIndex, 0)
                } else {
                    showSlide(
                        storyIndex,
                        viewedSlide.inc().coerceAtMost(storyRaw.slides.size - 1)
                    )
                }
            } else {
                showSlide(storyIndex, 0)
            }
        }
    }

    /**
     * The countdown restarts at the slide's full duration, and only the model at storyIndex is
     * replaced, with its fill reset to 0.
     */
    private fun showSlide(storyIndex: Int, slideIndex: Int) {
        currentStoryIndexState.update { storyIndex }
        currentSlideIndex = slideIndex
        slideDuration = storyRaws[storyIndex].slides[slideIndex].duration
        remainingDuration = slideDuration

        storiesState.update { models ->
            models.mapIndexed { index, storyModel ->
                if (storyIndex == index) {
                    val storyRaw = storyRaws[index]
                    val slide = storyRaw.slides[slideIndex]
                    storyModel.copy(
                        imageUrl = slide.image,
                        buttonText = slide.text,
                        progress = SlideProgress(storyRaw.slides.size, slideIndex, 0f)
                    )
                } else {
                    storyModel
                }
            }
        }
    }

    fun trackSlideView(storyIndex: Int) {
        storyRaws[storyIndex].slides[currentSlideIndex].handleStorySlide()
    }

    private fun nextSlide() {
        val currentStoryIndex = currentStoryIndexState.value
        val storyRaw = storyRaws[currentStoryIndex]
        val slides = storyRaw.slides

        // Saves the slide being left, so showStory later resumes after it.
        repository.setStoryViewedSlide(storyRaw.id, currentSlideIndex)

        if (currentSlideIndex < slides.size - 1) {
            showSlide(currentStoryIndex, currentSlideIndex + 1)
        } else {
            // Moving past a story's last slide opens the next story at its own resume point, or
            // requests close after the final story.
            showStory(currentStoryIndex + 1)
        }
    }

    /**
     * Nothing is saved when going back, and stepping back from slide 0 opens the previous story at
     * its resume slide, not its last one.
     */
    private fun previousSlide() {
        val currentStoryIndex = currentStoryIndexState.value
        if (currentSlideIndex > 0) {
            showSlide(currentStoryIndex, currentSlideIndex - 1)
        } else {
            showStory(currentStoryIndex - 1)
        }
    }

    fun onTapNext() {
        AppLogger.logger.log("onNextSlide")
        nextSlide()
    }

    fun onTapPrevious() {
        AppLogger.logger.log("onPrevSlide")
        previousSlide()
    }

    fun requestClose() {
        eventChannelInternal.tryEmit(Unit)
    }

    fun selectStory(storyIndex: Int) {
        showStory(storyIndex)
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun setHolding(holding: Boolean) {
        this.holding = holding
    }

    /**
     * delta is in seconds. A 3 s slide takes about 60 ticks to reach zero and advances on the
     * first tick that goes below it.
     */
    private fun advanceTimer(delta: Float) {
        if (playing.value && !paused && !holding) {
            remainingDuration -= delta
            if (remainingDuration < 0) {
                nextSlide()
            } else {
                // The fill is the elapsed fraction: with 1.5 s left of 3 s, alpha is 0.5 and the
                // fill is 0.5. Durations of 0.01 s or less keep the fill at 0.
                val alpha = if (slideDuration > 0.01f) {
                    (remainingDuration / slideDuration).coerceIn(0f, 1f)
                } else {
                    1f
                }
                updateProgress(1f - alpha)
            }

            // After nextSlide, this reads the newly shown story, and the viewed position is saved
            // again on every tick past two seconds.
            val currentStoryIndex = currentStoryIndexState.value
            val storyRaw = storyRaws[currentStoryIndex]
            val slides = storyRaw.slides
            // A single-slide story counts as viewed after two seconds
            if (slides.size == 1 &&
                slides.last().duration - remainingDuration > 2f
            ) {
                repository.setStoryViewedSlide(storyRaw.id, currentSlideIndex)
            }
        }
    }

    fun setPlaying(isPlaying: Boolean) {
        playing.update { isPlaying }
    }

    /**
     * alpha here is already the filled fraction, stored in the progress field named alfa.
     */
    private fun updateProgress(alpha: Float) {
        storiesState.update { models ->
            models.replaceStory(models[currentStoryIndex.value]) {
                copy(progress = progress.copy(alfa = alpha))
            }
        }
    }

    /**
     * Matching is by id rather than index, so every model sharing that story's id is changed.
     */
    private fun List<StoryModel>.replaceStory(
        story: StoryModel,
        changer: StoryModel.() -> StoryModel
    ): List<StoryModel> {
        return map {
            if (it.id == story.id) {
                story.changer()
            } else {
                it
            }
        }
    }
}
