/*
 * Drives a two-level category tree. loadCatalog stores the catalog and fetches its root categories
 * into a state LiveData. A click on a root item either toggles its expansion or fetches its
 * subcategories. onItemClick reads catalog.id, so loadCatalog must run before it. Results reach
 * the view through a state stream for the whole tree and through one-shot SingleEvent streams for
 * errors, loading changes, expands and collapses. Root items are changed in place (isLoading,
 * isHighlighted, subItems) and then posted again, so observers read the item's current flags.
 */
package ru.mimevan.presentation.categoriesTree

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import catalog.RootCategoryItem
import catalog.SubCategoryItem
import com.squareup.moshi.Moshi
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import logging.AppLogger
import app.network.NetworkChecker
import ru.mimevan.data.CatalogEntries
import ru.mimevan.data.CatalogRepository
import ru.mimevan.model.Catalog
import ru.mimevan.util.SingleEvent

class CategoryTreeViewModel(
    private val moshi: Moshi,
    private val catalogRepository: CatalogRepository
) : ViewModel() {

    fun getError(): LiveData<SingleEvent<Exception>> {
        return error
    }

    fun getState(): LiveData<CategoryTreeViewState> {
        return state
    }

    fun getCollapseEvents(): LiveData<SingleEvent<RootCategoryItem>> {
        return collapseEvents
    }

    fun getExpandEvents(): LiveData<SingleEvent<RootCategoryItem>> {
        return expandEvents
    }

    fun getSubCategoryLoading(): LiveData<SingleEvent<RootCategoryItem>> {
        return subCategoryLoading
    }

    /**
     * A highlighted item already has its children, so a click on it only emits collapse or expand,
     * depending on isExpanded. A click while isLoading is true is ignored. Any other click marks
     * the item as loading, notifies observers and fetches its subcategories.
     */
    fun onItemClick(item: RootCategoryItem) {
        when {
            item.isHighlighted -> {
                if (item.isExpanded) {
                    collapseEvents.value = SingleEvent(item)
                } else {
                    expandEvents.value = SingleEvent(item)
                }
            }
            item.isLoading -> {
                return
            }
            else -> {
                // The flag is set before the coroutine starts, so repeated clicks fall into the
                // isLoading branch until the request finishes.
                item.isLoading = true
                subCategoryLoading.value = SingleEvent(item)

                if (NetworkChecker.isNetworkAvailable()) {
                    viewModelScope.launch {
                        try {
                            // The root item's categoryId selects which subcategories to fetch
                            // within the current catalog.
                            val entries = catalogRepository.getCatalogSubCategories(catalog.id, item.categoryId)

                            if (entries != null) {
                                // The existing subItems list is cleared and refilled rather than
                                // replaced, so anything holding that list sees the new children.
                                val children = item.subItems
                                children.clear()

                                // showBottomSpace is set after sorting by priority, so it marks the
                                // lowest-priority entry: with 3 entries only index 2 gets true.
                                val newChildren = entries
                                    .items
                                    .sortedBy { it.priority }
                                    .mapIndexed { index, categoryEntry ->
                                        SubCategoryItem(
                                            id = categoryEntry.id,
                                            categoryId = item.categoryId,
                                            title = categoryEntry.name,
                                            categoryTitle = item.title,
                                            count = categoryEntry.productCount,
                                            textColor = item.textColor,
                                            showBottomSpace = index == entries.items.size - 1,
                                            depth = 1
                                        )
                                    }
                                children.addAll(newChildren)
                                item.isLoading = false
                                // Once isHighlighted is true, later clicks take the
                                // expand/collapse branch and never fetch again.
                                item.isHighlighted = true

                                // The loading-change event is posted before the expand event, and
                                // both carry the same item, which now has isLoading false.
                                subCategoryLoading.setValue(SingleEvent<RootCategoryItem>(item))
                                expandEvents.setValue(SingleEvent<RootCategoryItem>(item))
                            } else {
                                // A null response resets the item and reports a generic "Cannot
                                // fetch data" exception.
                                item.isLoading = false
                                subCategoryLoading.setValue(SingleEvent<RootCategoryItem>(item))
                                error.value = SingleEvent<Exception>(Exception("Cannot fetch data"))
                            }
                        } catch (ex: Exception) {
                            item.isLoading = false
                            subCategoryLoading.setValue(SingleEvent<RootCategoryItem>(item))
                            // When the coroutine is cancelled, the item is still reset, but no
                            // error is emitted.
                            if (ex !is CancellationException) {
                                error.value = SingleEvent<Exception>(ex)
                            }
                        }
                    }
                } else {
                    // Without network the item is reset and posted again, and no error event is
                    // sent.
                    item.isLoading = false
                    subCategoryLoading.value = SingleEvent(item)
                }
            }
        }
    }

    fun loadCatalog(catalog: Catalog) {
        this.catalog = catalog
        loadCategories()
    }

    fun loadCategories() {
        // Does nothing until loadCatalog has set catalog, so an early refresh emits no state.
        if (!::catalog.isInitialized) return

        // Loading is emitted first. Each later path emits Loaded or Empty, except cancellation,
        // which leaves the state at Loading.
        state.value = CategoryTreeViewState.Loading

        if (NetworkChecker.isNetworkAvailable()) {
            viewModelScope.launch {
                try {
                    // The main catalog, matched by id, uses its own repository call. Every other
                    // catalog is fetched by its id.
                    val entries = if (catalog.id == Catalog.MAIN.id) {
                        catalogRepository.getMainCatalogCategories()
                    } else {
                        catalogRepository.getOtherCatalogCategories(catalog.id)
                    }

                    if (entries != null) {
                        state.value = CategoryTreeViewState.Loaded(catalog, entries)
                    } else {
                        state.value = CategoryTreeViewState.Empty
                    }
                } catch (ex: Exception) {
                    // Other failures are logged, reported once through error and turn the tree to
                    // Empty.
                    if (ex !is CancellationException) {
                        AppLogger.logError(ex)
                        error.value = SingleEvent<Exception>(ex)
                        state.value = CategoryTreeViewState.Empty
                    }
                }
            }
        } else {
            // When offline, the tree goes straight to Empty and no error event is sent.
            state.value = CategoryTreeViewState.Empty
        }
    }

    lateinit var catalog: Catalog
    private val state = MutableLiveData<CategoryTreeViewState>()
    private val error = MutableLiveData<SingleEvent<Exception>>()
    private val subCategoryLoading = MutableLiveData<SingleEvent<RootCategoryItem>>()
    private val collapseEvents = MutableLiveData<SingleEvent<RootCategoryItem>>()
    private val expandEvents = MutableLiveData<SingleEvent<RootCategoryItem>>()

    /**
     * The whole-tree state: Loaded carries the catalog together with its root entries, while Empty
     * covers null results, failures and the offline case.
     */
    sealed class CategoryTreeViewState {
        class Loaded(val catalog: Catalog, val entries: CatalogEntries) : CategoryTreeViewState()

        object Empty : CategoryTreeViewState()

        object Loading : CategoryTreeViewState()
    }
}
