/*
 * Shows the cut-price product list. On creation it builds a data source from the defective catalog
 * with default filters and binds it to the injected list view model. The Compose view then renders
 * that view model's list with no filter state, and tapping an item opens that product.
 */
package ru.mimevan.presentation.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.tallebex.mimevan.android.R
import app.navigation.ProductFilters
import cart.CartItemRequest
import org.koin.android.ext.android.inject
import productlist.ProductList
import app.productlist.ProductListViewModel
import ru.mimevan.data.products.ProductListDataSource
import ru.mimevan.data.products.ProductRepositoryNew
import welvevo.BaseFragment2
import theme.Scaffold

class DefectiveProductsFragment : BaseFragment2() {

    private val repository by inject<ProductRepositoryNew>()
    private val viewModel by inject<ProductListViewModel>()

    private var source: ProductListDataSource? = null

    override fun onFragmentAttached(context: Context) {
        controller().setTitle(this, R.string.specials_cut_price)
    }

    fun resetActionBar() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Loading starts in onCreate, before any view exists, so the view model already holds its
        // data source when onCreateView composes the list.
        onLoadRequested()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
        setContent {
            Scaffold { renderView() }
        }
    }

    fun onLoadRequested() {
        loadProducts()
    }

    /**
     * Entries whose productItem is null are ignored; otherwise the request carries the item's
     * defectiveId along with its id.
     */
    @Composable
    private fun renderView() {
        // this list has no filter panel
        ProductList(viewModel, null) { pair ->
            with(pair) { productItem }
                ?.let { controller().showProduct(CartItemRequest(it.id, defectiveId = it.defectiveId)) }
        }
    }

    private fun loadProducts() {
        val dataSource = ProductListDataSource.catalogDefective(repository, ProductFilters.defaults())
        viewModel.bindDataSource(dataSource)
        source = dataSource
    }
}
