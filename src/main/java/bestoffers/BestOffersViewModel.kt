package bestoffers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import logging.AppLogger
import ru.mimevan.data.homePage.BannerNew
import ru.mimevan.data.homePage.HomePageRepository

/**
 * The best offers: the sale banners, and a filter of their categories. With no category checked every
 * banner shows; otherwise only the banners that open a checked category. Loads once, when created.
 */
class BestOffersViewModel(
    private val repository: HomePageRepository
) : ViewModel() {

    /** A category of the filter; items are equal when they name the same category, checked or not. */
    class FilterItem(val id: Int, val title: String, val isChecked: Boolean) {
        override fun equals(other: Any?) = other is FilterItem && other.id == id
        override fun hashCode() = id
    }

    private var allBanners: List<BannerNew> = emptyList()

    private val _banners = MutableLiveData<List<BannerNew>>()
    val banners: LiveData<List<BannerNew>> get() = _banners

    private val _filters = MutableLiveData<List<FilterItem>>()
    val filters: LiveData<List<FilterItem>> get() = _filters

    init {
        viewModelScope.launch {
            try {
                val data = repository.fetchBanners()
                allBanners = data.banners
                _filters.value = data.categories.map { FilterItem(it.id, it.name, false) }
                applyFilters()
            } catch (e: RuntimeException) {
                AppLogger.recordException(e)
            }
        }
    }

    /** [item] may be an older copy of a filter: the category is found by its id. */
    fun setFilterChecked(item: FilterItem, checked: Boolean) {
        val current = _filters.value ?: return
        if (current.none { it.id == item.id && it.isChecked != checked }) return
        _filters.value = current.map { if (it.id == item.id) FilterItem(it.id, it.title, checked) else it }
        applyFilters()
    }

    fun resetFilters() {
        val current = _filters.value ?: return
        _filters.value = current.map { FilterItem(it.id, it.title, false) }
        applyFilters()
    }

    private fun applyFilters() {
        val checked = _filters.value.orEmpty().filter { it.isChecked }.map { it.id }
        _banners.value = if (checked.isEmpty()) allBanners
        else allBanners.filter { it.parameters.getInt("category_id") in checked }
    }
}
