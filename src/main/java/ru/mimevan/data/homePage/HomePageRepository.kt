/*
 * Fetches home page content and sale banners from the web service, keeps the home page payload in
 * memory, and tracks how far the user has watched each story, storing that history as JSON in
 * SharedPreferences. The content getters return empty lists or null until load() has stored a
 * successful response. setStoryViewedSlide updates the in-memory history, saves it and signals
 * collectors through storiesViewHistoryChanged. The stories getter reads the same history to place
 * unwatched stories before watched ones.
 */
package ru.mimevan.data.homePage

import android.content.SharedPreferences
import logging.AppLogger
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import ru.mimevan.data.WebServiceMobileNew
import ru.mimevan.util.WebResult

public class HomePageRepository(
	private val api: WebServiceMobileNew,
	private val json: Json,
	private val prefs: SharedPreferences
) {
	/**
	 * Unlike load(), a non-success result is thrown as a RuntimeException rather than logged, and
	 * the result is not cached.
	 */
	public suspend fun fetchBanners():  SaleBannersResponse.Data {
		return when (val result = api.getSaleBannersAsync()) {
			is WebResult.Failure      -> throw RuntimeException("Cannot load home page data. Code: ${result.statusCode}")
			is WebResult.NetworkError -> throw RuntimeException("Cannot load home page data", result.e)
			is WebResult.Success      -> result.data.data
		}
	}


	private var data: HomePageResponse.Data? = null

	private val _isLoaded: MutableStateFlow<Boolean> = MutableStateFlow(false)
	public val isLoaded: StateFlow<Boolean> = _isLoaded.asStateFlow()

	/**
	 * No replay and one buffered slot with DROP_OLDEST: a burst of signals with no active
	 * collector keeps only the latest, and tryEmit never suspends.
	 */
	private val _storiesViewHistoryChanged: MutableSharedFlow<Unit> = MutableSharedFlow(
		replay = 0,
		extraBufferCapacity = 1,
		onBufferOverflow = BufferOverflow.DROP_OLDEST
	)
	public val storiesViewHistoryChanged: SharedFlow<Unit> = _storiesViewHistoryChanged.asSharedFlow()

	/**
	 * isLoaded becomes true after any result, including Failure or NetworkError, so later calls
	 * return at once without another request.
	 */
	public suspend fun load(): Unit {
		if (isLoaded.value) return

		when (val result = api.getHomePage()) {
			is WebResult.Failure      -> AppLogger.error("Cannot load home page data. Code: ${result.statusCode}")
			is WebResult.NetworkError -> AppLogger.error("Cannot load home page data", result.e)
			is WebResult.Success      -> data = result.data.data
		}
		loadStoriesViewHistory()

		_isLoaded.value = true
	}


	public val categories: List<BannerParameters> get() = data?.categories ?: emptyList()
	public val button    : HomePageResponse.Button? get() = data?.button
	public val banners   : List<BannerNew>     get() = data?.banners ?: emptyList()
	public val mediumBanners : List<BannerNew>     get() = data?.medium_banners ?: emptyList()
	public val mediumBannersBottom : List<BannerNew>     get() = data?.medium_banners_bottom ?: emptyList()
	public val sections  : List<MainPageSectionNew> get() = data?.sections ?: emptyList()
	public val promoCodeBanners: List<BannerNew> get() = data?.promocode_banners ?: emptyList()

	public val stories   : List<StoryRaw> get() {
		val stories = data?.stories ?: emptyList()

		val storiesByViewed = stories.groupBy { isStoryViewed(it.id) }
		val viewed = storiesByViewed[true] ?: emptyList()
		// Watched stories go last, ordered by their last view time, oldest first.
		val viewedSorted = viewed.sortedBy { getStoryViewTimestamp(it.id) }
		val unviewed = storiesByViewed[false] ?: emptyList()

		return unviewed + viewedSorted
	}

	public fun isStoryViewed(id: String): Boolean {
		val viewData = storiesViewHistory.storyById[id]
		val story = data?.stories?.find { it.id == id }

		// Viewed only once the last slide has been reached: with 5 slides, lastViewedSlideIndex
		// must be at least 4, and a story missing from the loaded data never counts as viewed.
		return story != null && viewData != null && viewData.lastViewedSlideIndex >= story.slides.size - 1
	}

	public fun getLastViewedStorySlide(id: String): Int? {
		val viewData = storiesViewHistory.storyById[id]
		return viewData?.lastViewedSlideIndex
	}

	private fun getStoryViewTimestamp(id: String): Long {
		val viewData = storiesViewHistory.storyById[id]
		return viewData?.timestamp ?: 0L
	}

	public fun setStoryViewedSlide(storyId: String, slideIndex: Int): Unit {
		val now = System.currentTimeMillis()
		val viewData = storiesViewHistory.storyById.toMutableMap()

		// Keeps the furthest slide reached: reaching slide 3 and then reopening slide 1 still
		// stores 3, while the timestamp is refreshed on every call.
		val lastViewedIndex = viewData[storyId]?.lastViewedSlideIndex ?: 0
		viewData[storyId] = StoriesViewHistory.StoryViewData(maxOf(slideIndex, lastViewedIndex), now)
		storiesViewHistory = StoriesViewHistory(viewData)
		saveStoriesViewHistory()

		_storiesViewHistoryChanged.tryEmit(Unit)
	}

	private var storiesViewHistory: StoriesViewHistory = StoriesViewHistory(emptyMap())

	private fun loadStoriesViewHistory() {
		// A missing or malformed stored value falls back to an empty history instead of making
		// load() fail.
		val loaded = runCatching {
			val jsonHistory = prefs.getString("storiesViewHistory", "{}") ?: "{}"
			json.decodeFromString(StoriesViewHistory.serializer(), jsonHistory)
		}
		storiesViewHistory = loaded.getOrElse { StoriesViewHistory(emptyMap()) }
	}

	private fun saveStoriesViewHistory() {
		val historyJson = json.encodeToString(StoriesViewHistory.serializer(), storiesViewHistory)
		with (prefs.edit()) {
			putString("storiesViewHistory", historyJson)
			// apply() writes to disk asynchronously, but the in-memory history is already current
			// for readers.
			apply()
		}
		AppLogger.info("Save stories view history: $historyJson")
	}

	public val hotSalesProducts: List<BannerParameters> get() = data?.hotSalesProducts ?: emptyList()
	public val newProducts: List<BannerParameters> get() = data?.newProducts ?: emptyList()
	public val promo: BannerNew? get() = data?.promo

	/**
	 * Stores the current promo's image so that promoBannerIfNew hides this promo until one with a
	 * different image arrives.
	 */
	public fun notifyPromoShown() {
		promo?.let { promo ->
			with (prefs.edit()) {
				this.putString("lastPromo", promo.image)
				apply()
			}
		}
	}

	/**
	 * Null when there is no promo or its image matches the last one recorded by notifyPromoShown.
	 */
	val promoBannerIfNew: BannerNew? get() = promo?.takeIf { prefs.getString("lastPromo", "") != it.image }
}
