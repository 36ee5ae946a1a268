/*
 * Shows a product list for one of four sources: a category, a brand, a search query or a custom
 * catalog. A companion factory writes the source type and its extras into the arguments, and
 * onCreate reads them back to build a ProductListDataSource. setupDataSource binds both view
 * models to that source, keeps the toolbar title in step with its snapshots and installs a filter
 * panel through catalogController. The options menu adds a filter button that opens the panel and
 * shows a badge with the active filter count, and refresh events close the panel. onCreateView
 * hosts the list, whose view models are already bound because onCreate runs first.
 */
package ru.mimevan.presentation.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.tallebex.mimevan.android.R
import app.filter.FilterSelection
import app.filter.FilterViewModel
import app.filter.ProductsScreen
import welvevo.FilterMenuController
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.navigation.ProductFilters
import cart.CartItemRequest
import app.util.MenuBuilder
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import productlist.ProductList
import app.productlist.ProductListViewModel
import ru.mimevan.App
import ru.mimevan.data.products.ProductListDataSource
import ru.mimevan.data.products.ProductRepositoryNew
import ru.mimevan.model.Catalog
import welvevo.BaseFragment2
import ru.mimevan.util.toast
import app.ui.theme.AppTheme

class SearchResultsFragment : BaseFragment2() {

    /**
     * Resolved from Koin on first use under a lock, then reused by every show* method to build the
     * data source.
     */
    private val productRepository: ProductRepositoryNew by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ProductRepositoryNew>()
    }

    private val filterViewModel: ProductListViewModel by viewModel()
    private val resultsViewModel: FilterViewModel by viewModel()

    /**
     * Holds 1 until onCreate replaces it with the value from the arguments; the title collector in
     * setupDataSource reads it later.
     */
    private var resultType: Int = 1
    private var filterMenu: FilterMenuController? = null
    private var dataSource: ProductListDataSource? = null
    /**
     * Read from the arguments on first access and cached after that, including a null result.
     */
    private val overrideTitle: String? by lazy { arguments?.getString(EXTRA_OVERRIDE_TITLE) }

    /**
     * Row clicks pass the product's id and defectiveId to catalogController; rows without a
     * productItem do nothing.
     */
    @Composable
    private fun Content() {
        ProductList(
            viewModel = filterViewModel,
            resultsViewModel = resultsViewModel,
            onItemClick = { row ->
                row.productItem?.let { catalogController.showProduct(CartItemRequest(it.id, defectiveId = it.defectiveId)) }
            },
        )
    }

    /**
     * Binds both view models before any snapshot is collected, so the list and the filter panel
     * read from the same source.
     */
    private fun setupDataSource(dataSource: ProductListDataSource) {
        filterViewModel.bindDataSource(dataSource)
        resultsViewModel.setDataSource(dataSource)
        this.dataSource = dataSource
        dataSource.getSnapshot()
            .onEach { snapshot ->
                val title = snapshot.meta?.title
                // Snapshots that arrive while the screen tracker does not report this fragment as
                // active leave the title unchanged.
                if (App.screenTracker().isActive(this)) {
                    when {
                        // The override title wins for every type except search. For example, a
                        // brand with override "Sale" shows "Sale", while a search shows the
                        // snapshot's meta title when it is not blank. When neither applies, the
                        // title is not updated.
                        !overrideTitle.isNullOrBlank() && resultType != RESULT_TYPE_SEARCH ->
                            updateTitle(overrideTitle ?: "")
                        !title.isNullOrBlank() -> updateTitle(title)
                    }
                }
            }
            .launchIn(lifecycleScope)

        // Built with requireContext, so this only works once the fragment is attached, which holds
        // during onCreate.
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            ProductsScreen(viewModel = resultsViewModel)
        }
        catalogController.setFilterPanel(this, composeView)
    }

    private fun observeRefresh() {
        resultsViewModel.refreshEvents
            .onEach {
                catalogController.closeFilters()
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Brand and category sources also load filter tags from the spec, which may be null when the
     * arguments carry none.
     */
    private fun showBrand(brandId: String, filters: ProductFilters, spec: FilterSelection?) {
        setupDataSource(ProductListDataSource.brand(productRepository, brandId, filters))
        resultsViewModel.loadTags(spec)
    }

    private fun showCategory(categoryId: String, filters: ProductFilters, spec: FilterSelection?) {
        setupDataSource(ProductListDataSource.catalogMain(productRepository, categoryId, filters))
        resultsViewModel.loadTags(spec)
    }

    /**
     * The catalog and search paths do not call loadTags.
     */
    private fun showCatalog(catalog: Catalog, filters: ProductFilters) {
        setupDataSource(ProductListDataSource.catalogCustom(productRepository, catalog, filters))
    }

    private fun showSearch(query: String, filters: ProductFilters) {
        setupDataSource(ProductListDataSource.searchQuery(productRepository, query, filters))
    }

    /**
     * Uses the override title if the arguments carry one, otherwise the generic search-results
     * string resource.
     */
    override fun onFragmentAttached(context: Context) {
        overrideTitle?.let { catalogController.setTitle(this, it) }
            ?: catalogController.setTitleRes(this, R.string.text_search_results)
    }

    fun onRefresh() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // A missing id falls back to "-1" and is passed on to the category or brand source
        // unchanged.
        val elementId = arguments?.getString(EXTRA_OBJECT_ID) ?: "-1"
        val filters = arguments?.getParcelable<ProductFilters>(EXTRA_FILTERS) ?: ProductFilters.EMPTY
        resultType = arguments?.getInt(EXTRA_TYPE) ?: throw IllegalArgumentException("No type provided")
        val spec = arguments?.getParcelable<FilterSelection>(EXTRA_FILTER_TAGS_SPEC)
        // An unknown type only shows a toast, so no data source is bound and the view models keep
        // whatever state they started with.
        when (resultType) {
            RESULT_TYPE_MAIN_CATEGORY -> showCategory(elementId, filters, spec)
            RESULT_TYPE_BRAND -> showBrand(elementId, filters, spec)
            RESULT_TYPE_SEARCH -> showSearch(arguments?.getString(EXTRA_QUERY) ?: "", filters)
            RESULT_TYPE_CATALOG -> showCatalog(arguments?.getParcelable<Catalog>(EXTRA_CATALOG) ?: Catalog.MAIN, filters)
            else -> requireContext().toast("Cannot fetch result type '$resultType'")
        }
        // Runs after the dispatch, so it is set up whichever branch was taken.
        observeRefresh()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The filter button opens the filter panel that setupDataSource installed, and the badge
        // follows activeFilterCount for as long as lifecycleScope is active.
        val controller = MenuBuilder.createFilterController(requireContext(), menu)
        controller.onClick = {
            catalogController.openFilters()
        }
        resultsViewModel.activeFilterCount
            .onEach { controller.setBadgeCount(it) }
            .launchIn(lifecycleScope)
        filterMenu = controller
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the lifecycle of the view tree's owner is
            // destroyed, not when the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    this@SearchResultsFragment.Content()
                }
            }
        }
    }

    /**
     * Keys and type codes shared by the factories and onCreate; both sides must use the same
     * constants for the arguments to round-trip.
     */
    companion object {
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_OBJECT_ID = "object_id"
        private const val EXTRA_FILTERS = "filters"
        private const val EXTRA_FILTER_TAGS_SPEC = "filter_tags_spec"
        private const val EXTRA_OVERRIDE_TITLE = "override_title"
        private const val EXTRA_QUERY = "query_text"
        private const val EXTRA_CATALOG = "catalog"

        private const val RESULT_TYPE_MAIN_CATEGORY = 1
        private const val RESULT_TYPE_BRAND = 2
        private const val RESULT_TYPE_SEARCH = 3
        private const val RESULT_TYPE_CATALOG = 4

        fun newForCategory(categoryId: String, title: String?, filters: ProductFilters): Fragment {
            return SearchResultsFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_TYPE, RESULT_TYPE_MAIN_CATEGORY)
                    putString(EXTRA_OBJECT_ID, categoryId)
                    putParcelable(EXTRA_FILTERS, filters)
                    // The spec is built from the same id as the object id, and onCreate passes it
                    // to loadTags through showCategory.
                    putParcelable(EXTRA_FILTER_TAGS_SPEC, FilterSelection.Category2(categoryId))
                    title?.let { putString(EXTRA_OVERRIDE_TITLE, it) }
                }
            }
        }

        fun newForBrand(brandId: String, title: String?, filters: ProductFilters): Fragment {
            return SearchResultsFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_TYPE, RESULT_TYPE_BRAND)
                    putString(EXTRA_OBJECT_ID, brandId)
                    putParcelable(EXTRA_FILTERS, filters)
                    // Same pattern as the category factory, with the spec built from the brand id.
                    putParcelable(EXTRA_FILTER_TAGS_SPEC, FilterSelection.Brand(brandId))
                    title?.let { putString(EXTRA_OVERRIDE_TITLE, it) }
                }
            }
        }

        /**
         * Stores no object id or spec; if the query is missing, onCreate searches with an empty
         * string.
         */
        fun newForQuery(query: String, title: String?, filters: ProductFilters): Fragment {
            return SearchResultsFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_TYPE, RESULT_TYPE_SEARCH)
                    putString(EXTRA_QUERY, query)
                    putParcelable(EXTRA_FILTERS, filters)
                    title?.let { putString(EXTRA_OVERRIDE_TITLE, it) }
                }
            }
        }

        fun newForCatalog(catalog: Catalog, filters: ProductFilters): Fragment {
            return SearchResultsFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_TYPE, RESULT_TYPE_CATALOG)
                    // If this key is missing, onCreate falls back to Catalog.MAIN.
                    putParcelable(EXTRA_CATALOG, catalog)
                    putParcelable(EXTRA_FILTERS, filters)
                    overrideTitle?.let { putString(EXTRA_OVERRIDE_TITLE, it) }
                }
            }
        }
    }
}
