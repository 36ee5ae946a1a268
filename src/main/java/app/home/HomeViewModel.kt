/*
 * Builds the home screen's state from HomePageRepository and routes user taps to navigation. The
 * state starts as Loading and becomes a full Loaded snapshot each time the repository reports it
 * has loaded; later story-history changes replace only the stories inside that snapshot. Click
 * handlers take adapter positions and look the item up again in the repository's current lists, so
 * they rely on the Loaded lists keeping the repository's order.
 */
package app.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.notification.handleBanner
import app.notification.openBrand
import app.notification.openCatalog as openCategory
import app.notification.openProduct
import app.productthumb.ProductThumbVO
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.mimevan.App
import ru.mimevan.data.homePage.BannerParameters
import ru.mimevan.data.homePage.HomePageRepository
import ru.mimevan.data.homePage.MainPageSectionNew
import ru.mimevan.model.Catalog

class HomeViewModel(
    private val repo: HomePageRepository,
    private val analytics: AnalyticsTracker,
) : ViewModel() {

    sealed class HomeState {
        object Loading : HomeState()
        data class Loaded(
            val banners: List<Avatar>,
            val mediumBanners: List<Avatar>,
            val mediumBannersBottom: List<Avatar>,
            val promoCodeBanners: List<Avatar>,
            val button: ButtonData?,
            val categories: List<CategoryItem>,
            val hotSales: List<ProductThumbVO>,
            val newProducts: List<ProductThumbVO>,
            val sections: List<MainPageSectionNew>,
            val stories: List<StoryItem>,
        ) : HomeState()
    }

    /**
     * Written with setValue from viewModelScope, so it is set on the main thread; observers see
     * Loading first, then Loaded snapshots.
     */
    private val _state = MutableLiveData<HomeState>()
    val state: LiveData<HomeState>
        get() = _state

    init {
        observeState()
    }

    fun observeState() {
        _state.setValue(HomeState.Loading)
        viewModelScope.launch {
            // Each true emission rebuilds the whole Loaded state from the repository's current
            // fields; false emissions leave the last state in place.
            repo.isLoaded.collect { loaded ->
                if (!loaded) return@collect
                buildLoadedState()
            }
        }
        // History changes refresh only the stories, so viewed flags update without re-mapping
        // banners or products.
        repo.storiesViewHistoryChanged.onEach { refreshStories() }.launchIn(viewModelScope)
    }

    private fun refreshStories() {
        // Before the first Loaded state there is nothing to patch, so the change is dropped; the
        // next full build reads the current stories anyway.
        val current = _state.value as? HomeState.Loaded ?: return
        _state.setValue(current.copy(stories = StoryMapper.buildStories(repo)))
    }

    private fun buildLoadedState() {
        val button = repo.button
        _state.setValue(HomeState.Loaded(
            banners = repo.banners.map { Avatar(it.image) },
            mediumBanners = repo.mediumBanners.map { Avatar(it.image) },
            mediumBannersBottom = repo.mediumBannersBottom.map { Avatar(it.image) },
            promoCodeBanners = repo.promoCodeBanners.map { Avatar(it.image) },
            button = button?.let { ButtonData(it.name) },
            categories = repo.categories.filter { it.containsKey("image") }.map { CategoryItem(it.getString("image") ?: "") },
            hotSales = repo.hotSalesProducts.map { it.toProduct() },
            newProducts = repo.newProducts.map { it.toProduct() },
            sections = repo.sections,
            stories = StoryMapper.buildStories(repo)
        ))
    }

    fun onBannerClick(position: Int) {
        val banner = repo.banners[position]
        // Only the top banners report a selection to analytics, with the tapped position and the
        // banner's id.
        analytics.onItemSelected(position, banner.id)
        banner.handleBanner()
    }

    fun onMediumBannerClick(position: Int) {
        repo.mediumBanners[position].handleBanner()
    }

    fun onMediumBottomBannerClick(position: Int) {
        repo.mediumBannersBottom[position].handleBanner()
    }

    fun onButtonClick() {
        val button = repo.button ?: return
        // Any button type other than brand or bags does nothing.
        when (button.type) {
            "brand" -> openBrand(button.parameters)
            "bags"  -> App.appHelper.router().openBags()
        }
    }

    fun openCatalog() { App.appHelper.router().openCatalog(Catalog.MAIN) }
    fun openPromoCodeBanner(position: Int) {
        repo.promoCodeBanners[position].handleBanner() }

    /**
     * Section types without a case here are ignored.
     */
    fun onSectionClick(section: MainPageSectionNew) {
        when (section.type) {
            MainPageSectionNew.Type.all_brands -> App.appHelper.router().openAllBrands()
            MainPageSectionNew.Type.certificates -> App.appHelper.router().openCertificates()
            MainPageSectionNew.Type.best_sales -> App.appHelper.router().openBestSales()
            MainPageSectionNew.Type.shop -> App.appHelper.router().openShop()
            MainPageSectionNew.Type.callback -> App.appHelper.router().openCallback()
            // Missing landing parameters fall back to the id 0 and the description n/a.
            MainPageSectionNew.Type.landing -> App.appHelper.router().openLanding(section.parameters["landing_page_id"] ?: "0", section.parameters["landing_url_description"] ?: "n/a")
            MainPageSectionNew.Type.product_guide -> App.appHelper.router().openWelveVo()
            else -> Unit
        }
    }

    fun onSectionItemClick(position: Int) { openItem(position) }
    fun openItem(position: Int) { App.appHelper.router().openSectionItem(position) }

    fun onHotSaleClick(position: Int) {
        val products = repo.hotSalesProducts
        // Positions outside the current list are ignored, so a tap on a row drawn from an older,
        // longer list opens nothing.
        if (position in products.indices) openProduct(products[position])
    }

    fun onNewProductClick(position: Int) {
        val products = repo.newProducts
        if (position in products.indices) openProduct(products[position])
    }

    fun onCategoryClick(position: Int) {
        val cats = repo.categories.filter { it.containsKey("image") }
        if (position in cats.indices) openCategory(cats[position])
    }

    // ── Extension ─────────────────────────────────────────────────────────────

    private fun BannerParameters.toProduct() = ProductThumbVO(
        id       = getLong("id") ?: 0L,
        imageUrl = getString("image") ?: "",
        title    = getString("name") ?: "",
        oldPrice = getInt("old_price") ?: 0,
        newPrice = getInt("price") ?: 0,
        discount = getInt("discount") ?: 0
    )

}
