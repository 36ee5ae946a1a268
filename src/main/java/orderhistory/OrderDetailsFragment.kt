/*
 * Shows one order from the details passed to newInstance. On attach, it sets the title and marks
 * MY_ORDERS as the selected menu item. Its view is a RecyclerView built in code, with the header
 * item first and one item per product after it. Header links open through App.appHelper, and
 * products open through the navigator.
 */
package orderhistory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.FavoritesScreen
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.FastAdapter
import ru.mimevan.App
import welvevo.BaseFragment2

/**
 * One order of the history ([OrderDetailsVO]): its header (status, costs, delivery, tracking link) and
 * its products, a product opening its page.
 */
class OrderDetailsFragment : BaseFragment2() {

    /**
     * Read from the arguments on every access, so a fragment made without newInstance fails here.
     */
    private val details: OrderDetailsVO
        get() = BundleCompat.getParcelable(requireArguments(), ARG_DETAILS, OrderDetailsVO::class.java)!!

    override fun onFragmentAttached(context: Context) {
        navigator().setTitle(this, "Заказ ${details.orderName}")
        navigator().setSelectedMenuItem(this, FavoritesScreen.MY_ORDERS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val items = ItemAdapter<GenericItem>()
        items.add(OrderHeaderItem().setDetails(details).setClickListener { App.appHelper.openUrl(it) })
        // An order with no products shows only the header.
        items.add(details.products.map { product ->
            OrderProductItem().withProduct(product).setClickListener { navigator().openProduct(it.product.id) }
        })
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = FastAdapter.with(items)
        }
    }

    companion object {
        private const val ARG_DETAILS = "order_details"

        fun newInstance(details: OrderDetailsVO) = OrderDetailsFragment().apply {
            // Kept in the arguments, which the system restores when it recreates the fragment.
            arguments = Bundle().apply { putParcelable(ARG_DETAILS, details) }
        }
    }
}
