/*
 * Shows a product catalog list built with Compose, with a filter header and a filter menu button
 * whose badge shows the active filter count. In onCreate it subscribes to refresh events, then
 * builds one catalog data source with empty filters and hands it to both view models. Tapping an
 * item opens that product by id.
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
import com.tallebex.mimevan.android.R
import welvevo.FilterMenuController
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.navigation.ProductFilters
import app.filter.FilterViewModel
import app.filter.ProductsScreen
import app.util.MenuBuilder
import org.koin.android.ext.android.inject
import productlist.ProductList
import app.productlist.ProductListViewModel
import ru.mimevan.data.products.ProductListDataSource
import ru.mimevan.data.products.ProductRepositoryNew
import welvevo.BaseFragment2
import theme.Scaffold

class SpecProductsFragment : BaseFragment2() {
    private lateinit var optionsMenuController: FilterMenuController
    private val productRepository: ProductRepositoryNew by inject()
    private val presenter: ProductListViewModel by inject()
    private val viewModel: FilterViewModel by inject()

    /**
     * Set only in loadProducts, so it holds a value once onCreate has run.
     */
    private lateinit var dataSource: ProductListDataSource

    fun initialize() {
        observeEvents()
        loadProducts()
    }

    @Composable
    fun renderContent() {
        ProductList(presenter, viewModel) {
            // Items with no productItem are ignored and open nothing.
            val product = it.productItem ?: return@ProductList
            controller().openProduct(product.id)
        }
    }

    private fun loadProducts() {
        val dataSource = ProductListDataSource.catalogSpec(productRepository, ProductFilters.empty())
        // The list and the filter view model get the same source instance, so filter changes apply
        // to the list shown.
        presenter.bindDataSource(dataSource)
        viewModel.setDataSource(dataSource)
        this.dataSource = dataSource
        // The header is a separate ComposeView running the filter screen, installed through the
        // controller rather than placed in this fragment's own view.
        controller().setHeaderView(this, ComposeView(requireContext()).apply {
            setContent { app.filter.ProductsScreen(viewModel) }
        })
    }

    private fun observeEvents() {
        // Collection is tied to lifecycleScope, so refreshes stop when the fragment is destroyed.
        viewModel.refreshEvents
            .onEach { controller().refresh() }
            .launchIn(lifecycleScope)
    }

    override fun onFragmentAttached(context: Context) {
        controller().setTitle(this, R.string.ab_catalog)
    }

    fun onReload() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the filter button never appears.
        setHasOptionsMenu(true)
        initialize()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        optionsMenuController = MenuBuilder.createFilterController(requireContext(), menu).apply {
            onClick = { controller().openFilters() }
            // The badge follows each emitted count for as long as lifecycleScope is active.
            viewModel.activeFilterCount
                .onEach { setBadgeCount(it) }
                .launchIn(lifecycleScope)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        setContent { Scaffold { renderContent() } }
    }
}
