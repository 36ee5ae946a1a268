/*
 * Shows a landing product list whose filters are edited in a side panel. In onCreate it reads the
 * arguments written by newInstance and builds one landing data source. That source is bound to
 * both the list view model and the filter view model. The filter menu item opens the panel and
 * shows the active filter count, and each refresh event from the filter view model closes the
 * panel.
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
import androidx.lifecycle.lifecycleScope
import welvevo.FilterMenuController
import com.tallebex.mimevan.android.R
import app.filter.FilterViewModel
import app.filter.ProductsScreen
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.navigation.ProductFilters
import cart.CartItemRequest
import org.koin.android.ext.android.inject
import productlist.ProductList
import app.productlist.ProductListViewModel
import ru.mimevan.data.products.ProductListDataSource
import ru.mimevan.data.products.ProductRepositoryNew
import welvevo.BaseFragment2
import theme.Scaffold
import app.util.MenuBuilder

class LandingProductsFragment : BaseFragment2() {

    private val repository by inject<ProductRepositoryNew>()
    private val viewModel by inject<ProductListViewModel>()
    private val stateViewModel by inject<FilterViewModel>()
    /**
     * Stays null until the options menu has been created.
     */
    private var optionsMenuBinding: FilterMenuController? = null

    private var source: ProductListDataSource? = null

    override fun onFragmentAttached(context: Context) {
        controller().setTitle(this, R.string.ab_catalog)
    }

    fun resetActionBar() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        onLoadRequested()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The click opens the side panel that loadProducts registered, which is already in place
        // because onCreate loads before the menu is created.
        optionsMenuBinding = MenuBuilder.createFilterController(requireContext(), menu).apply {
            onClick = {
                controller().openSideContent()
            }

            // keep the badge in sync with the number of active filters
            stateViewModel.activeFilterCount
                .onEach { setBadgeCount(it) }
                .launchIn(lifecycleScope)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
        setContent {
            Scaffold { renderView() }
        }
    }

    fun onLoadRequested() {
        loadProducts()
    }

    @Composable
    private fun renderView() {
        // The same filter view model that drives the side panel is handed to the list.
        ProductList(viewModel, stateViewModel) { pair ->
            with(pair) { productItem }
                ?.let { controller().showProduct(CartItemRequest(it.id, defectiveId = it.defectiveId)) }
        }
    }

    private fun loadProducts() {
        // Missing arguments fall back to default-constructed ProductFilters and the id "0", so a
        // fragment created without newInstance loads landing "0" with those filters.
        val filters = arguments?.getParcelable<ProductFilters>("filters") ?: ProductFilters()
        val dataSource = ProductListDataSource.landing(
                repository,
                arguments?.getString("id") ?: "0",
                filters,
        )
        // descUrl is null when newInstance received null or when no arguments were set.
        viewModel.bindDataSource(dataSource, arguments?.getString("descUrl"))

        // Both view models receive the same source instance.
        stateViewModel.setDataSource(dataSource)
        source = dataSource

        // the filter screen is shown as side content next to the list
        controller().setSideContent(
                this, ComposeView(requireContext()).apply {
            setContent {
                ProductsScreen(
                        viewModel = stateViewModel,
                )
            }
        },
        )

        // The collection runs in the fragment's lifecycleScope, so it stops when the fragment is
        // destroyed.
        stateViewModel.refreshEvents
                .onEach { controller().closeSideContent() }
                .launchIn(lifecycleScope)
    }

    companion object {
        /**
         * Stores the id, optional description URL and initial filters under the keys that
         * loadProducts reads back.
         */
        fun newInstance(tpId: String, descUrl: String?, initialFilters: ProductFilters): LandingProductsFragment = LandingProductsFragment().apply {
            arguments = Bundle().apply {
                putString("id", tpId)
                putString("descUrl", descUrl)
                putParcelable("filters", initialFilters)
            }
        }
    }
}
