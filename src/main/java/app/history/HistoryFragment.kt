/*
 * Shows the viewing history as a product list, with a toolbar action that clears it. The view
 * model's flow of whether any history exists sets the action's visibility twice: once by a
 * one-shot read when the menu is built, and then continuously while the view exists. Choosing the
 * action asks for confirmation, then clears storage and empties the list on screen.
 */
package app.history

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.common.ConfirmDialogs
import app.list.BaseListFragment
import app.util.MenuBuilder
import app.navigation.FavoritesScreen
import com.tallebex.mimevan.android.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.mimevan.ui.productList.ProductListView

class HistoryFragment : BaseListFragment() {

    /**
     * Null until onCreateOptionsMenu runs, so flow values collected before the menu exists are
     * dropped; the one-shot read there covers that gap.
     */
    private var menuItem: MenuItem? = null

    private val viewModel: HistoryViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun showItems(list: List<*>) {
        super.showItems(list)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menuItem = MenuBuilder.createPrimaryMenuItem(requireActivity(), menu)

        lifecycleScope.launch {
            // first() suspends until the flow emits once; for example, false on an empty history
            // hides the action.
            menuItem?.isVisible = viewModel.historyFlow.first()
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.menu_action_delete) {

            ConfirmDialogs.confirm(requireContext()) {
                clearHistory()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getProductListView().setEmptyView(R.layout.empty_history_results)

        // The column count comes from an integer resource, so it can differ per device
        // configuration.
        getProductListView().columnNumber = resources.getInteger(
                R.integer.favorites_columns_count
            )

        viewModel.historyFlow.onEach {
            // Collected on the view's lifecycle scope, so updates stop when the view is destroyed.
            menuItem?.isVisible = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun createListView() = ProductListView(context)

    override fun setupToolbar(context: Context) {
        toolbarHost.setTitle(this, R.string.ab_view_history)
        toolbarHost.setScreen(this, FavoritesScreen.VIEW_HISTORY)
    }

    override fun createViewModel() = viewModel

    private fun clearHistory() {
        // Storage is cleared before the list view and the base list are both reset to empty.
        getHistoryStorage().clearHistory()
        getProductListView().setItems(emptyList(), emptySet())
        showItems(emptyList<Any>())
    }
}
