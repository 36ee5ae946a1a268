/*
 * Base for product list screens: subclasses supply the view, the toolbar and the view model, and
 * the base wires them together in onCreateView and onViewCreated. The loader's LiveData state
 * drives the view: loading the first page shows progress, and a finished load, whether success or
 * error, sets the items and the count. The view reference lives only between onCreateView and
 * onDestroyView.
 */
package app.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.list.model.ProductListViewModel
import com.tallebex.mimevan.android.repository.products.ProductListState
import org.koin.android.ext.android.get
import ru.mimevan.data.UserRepository
import ru.mimevan.ui.productList.ProductListView
import welvevo.BaseFragment2

/**
 * A screen that shows the products of its view model's loader in a [ProductListView]: the whole list is
 * loaded once, a row opens its product page, the toolbar is set by the screen.
 */
abstract class BaseListFragment : BaseFragment2() {

    private var listView: ProductListView? = null

    abstract fun createListView(): ProductListView

    abstract fun setupToolbar(context: Context)

    abstract fun createViewModel(): ProductListViewModel

    /**
     * Throws if called outside the view's lifetime, since listView is null before onCreateView and
     * after onDestroyView.
     */
    fun getProductListView(): ProductListView = listView!!

    /** The store of the user's viewed products. */
    fun getHistoryStorage(): UserRepository = get()

    /** The loaded products are shown: the count goes into the header. */
    open fun showItems(list: List<*>) {
        getProductListView().totalProducts = list.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createListView().also { listView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(requireContext())
        getProductListView().onProductClicked = { item, _ -> navigator().openProduct(item.product.id) }
        val loader = createViewModel().productsLoader
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so the
        // callback never reaches a null listView.
        loader.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ProductListState.LoadingFirstPage -> getProductListView().showProgress()
                is ProductListState.Success, is ProductListState.Error -> {
                    getProductListView().setItems(state.loadedList, state.selectedColorFilters)
                    showItems(state.loadedList)
                }
                else -> Unit
            }
        }
        // Loading starts only from the Initial state. A recreated view whose loader already holds
        // a result shows it from the LiveData without reloading.
        if (loader.state.value is ProductListState.Initial) loader.loadAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listView = null
    }
}
