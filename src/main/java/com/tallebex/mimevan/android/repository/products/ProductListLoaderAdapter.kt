/*
 * Implements the paging and filtering work shared by product-list loaders, leaving the choice of
 * request to subclasses. Every load is launched on the main dispatcher under one supervisor job.
 * Each load fetches on the IO dispatcher through a caller-supplied request function and posts each
 * step to a LiveData state. The loaded rows, page count, color filter ids and Base64 filter string
 * are mutable fields shared by applyFilter, performLoad and reset. Both applyFilter and reset
 * clear these fields; applyFilter then requests a new first page through loadNextPage, while reset
 * only cancels running loads.
 */
package com.tallebex.mimevan.android.repository.products

import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import ru.mimevan.data.WebService
import ru.mimevan.model.Catalog
import ru.mimevan.model.FilterableProductList
import ru.mimevan.model.product.ProductInList

abstract class ProductListLoaderAdapter(
    protected val api: WebService
) : ProductListLoader {
    /**
     * A SupervisorJob, so one failed load does not cancel the whole scope; reset cancels its
     * children but leaves the job usable for later launches.
     */
    private val rootJob: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + rootJob

    override val initialFiltersJson: String = ""

    val mutableState = MutableLiveData<ProductListState>()

    override val state: MutableLiveData<ProductListState>
        get() = mutableState

    /**
     * Counts the pages appended to loadedList; applyFilter and reset set it back to 0.
     */
    var pagesLoaded: Int = 0

    /**
     * Base64 form of the last applied filter JSON, or null when no filter is applied.
     */
    var currentClientFiltersBase64: String? = null

    var selectedColorFilterIds: Set<Long> = emptySet()

    val loadedList = mutableListOf<ProductInList>()

    private var loadingJob: Job? = null

    init {
        mutableState.setValue(ProductListState.Initial)
    }

    override fun applyFilter(filter: JsonObject) {

        // "colors" holds a quoted, pipe-separated list of color ids
        selectedColorFilterIds = filter["colors"]
            ?.toString()
            ?.trim('"')
            ?.split("|")
            ?.map { it.toLong() }
            ?.toSet()
            .orEmpty()
        currentClientFiltersBase64 = null
        state.setValue(ProductListState.Filtering)
        loadedList.clear()
        pagesLoaded = 0
        val filtersString = filter.toString()
        // NO_WRAP and NO_PADDING give a single-line string with no trailing '=' padding.
        currentClientFiltersBase64 = Base64.encodeToString(
            filtersString.toByteArray(Charsets.UTF_8),
            Base64.NO_PADDING or Base64.NO_WRAP
        )
        loadNextPage()

    }

    /**
     * Starts one page request unless a load is already running or every page is loaded.
     * refreshCurrentData skips that guard and replaces the rows instead of appending them. An
     * Error state always allows a retry.
     */
    fun performLoad(refreshCurrentData: Boolean,catalog: Catalog,requestPerformer: suspend (WebService, Map<String, String>) -> FilterableProductList,options:Map<String,String>) {
        // The !! relies on state never being null, which init ensures by setting Initial.
        if (state.value !is ProductListState.Error && !refreshCurrentData && (state.value is ProductListState.LoadingFirstPage || state.value is ProductListState.LoadingNextPage || state.value!!.allLoaded)) return

        // Only one load runs at a time. A newer call cancels the previous load, whose
        // CancellationException is rethrown below instead of being posted as an Error.
        loadingJob?.cancel()
        loadingJob = launch {
            // These are captured before the loading state is posted, so the Error branch can
            // restore the earlier filters, page count, totals and title.
            val filtersSnapshot = state.value!!.appliedFilters
            val pagesCountSnapshot = state.value!!.totalPages
            val rowCountSnapshot = state.value!!.totalProducts
            val titleSnapshot = state.value!!.title

            // With no rows yet, the first-page state carries no filters and zero counts. Otherwise
            // the previous totals stay visible while the next page loads.
            state.setValue(
                if (loadedList.isEmpty()) ProductListState.LoadingFirstPage(
                    loadedList,
                    null,
                    0,
                    0,
                    0,
                    selectedColorFilterIds,
                    titleSnapshot
                ) else ProductListState.LoadingNextPage(
                    loadedList,
                    filtersSnapshot,
                    pagesCountSnapshot,
                    pagesLoaded,
                    rowCountSnapshot,
                    selectedColorFilterIds,
                    titleSnapshot
                )
            )

            try {
                val result = withContext<FilterableProductList>(Dispatchers.IO) {
                    requestPerformer(api, options)
                }
                // Marks each fetched product with the id of the catalog it was loaded from.
                result.products.forEach { it.catalogId = catalog.id }

                if (refreshCurrentData) {
                    loadedList.clear()
                    // A refresh replaces the rows but keeps the page count at one or more; for
                    // example 0 becomes 1 and 3 stays 3.
                    pagesLoaded = if (pagesLoaded > 0) pagesLoaded else 1
                } else {
                    pagesLoaded++
                }
                loadedList.addAll(result.products)

                state.setValue(
                    ProductListState.Success(
                        loadedList,
                        result.filterValues,
                        result.pagesCount,
                        pagesLoaded,
                        result.rowCount,
                        selectedColorFilterIds,
                        result.title
                    )
                )

            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                // Any other failure keeps the rows already loaded and the paging
                // from before this load.
                AppLogger.d(t,"List loader error!")
                state.setValue(
                    ProductListState.Error(
                        loadedList,
                        filtersSnapshot,
                        pagesCountSnapshot,
                        pagesLoaded,
                        rowCountSnapshot,
                        selectedColorFilterIds,
                        titleSnapshot
                    )
                )
            }
        }
    }

    override fun reset() {
        // Only the child loads are cancelled, so rootJob stays active and later launches still
        // run.
        rootJob.cancelChildren()

        currentClientFiltersBase64 = null
        state.setValue(ProductListState.Initial)
        loadedList.clear()
        pagesLoaded = 0
    }
}
