/*
 * Shows the order history as a list with a header row and starts online payment for orders. The
 * fragment observes OrderHistoryViewModel: its state decides whether the progress, list or empty
 * view is visible, and its one-shot events show toasts, a credit-period dialog or open
 * OnlinePaymentActivity. Row buttons in the adapter call back into the view model, which decides
 * when a payment starts. The fragment then builds the payment URL and, when the payment activity
 * returns, shows the result dialog.
 */
package ru.mimevan.ui.orderHistory

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tallebex.mimevan.android.R
import dialogs.ConfirmDialogs
import app.navigation.FavoritesScreen
import orderhistory.OrderDetailsVO
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.mimevan.App
import ru.mimevan.data.Net
import ru.mimevan.data.OrderHistoryItem
import ru.mimevan.model.Catalog
import ru.mimevan.ui.OnlinePaymentActivity
import welvevo.BaseFragment2
import ru.mimevan.util.eventConsumer
import ru.mimevan.util.toast
import logging.AppLogger
import payment.PaymentUrlBuilder

class OrderHistoryFragment : BaseFragment2() {

    /**
     * Resolved lazily through Koin, so it must not be touched before the fragment is attached.
     */
    private val viewModel by viewModel<OrderHistoryViewModel>()

    /**
     * Created together with the fragment and reattached to the RecyclerView by setupRecyclerView,
     * so the submitted list survives view re-creation.
     */
    private val adapter = OrderHistoryAdapter()
    /**
     * Set to the order being paid just before the payment activity starts.
     */
    private var pendingOrderId: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_history, container, false)

    /**
     * Sets the toolbar title and highlights the My Orders menu entry whenever the fragment
     * attaches.
     */
    override fun onFragmentAttached(context: Context) {
        navigator().setTitle(this, R.string.ab_orders_history)
        navigator().setSelectedMenuItem(this, FavoritesScreen.MY_ORDERS)
    }

    override fun onCleanup() = Unit

    /**
     * The adapter is attached before observing, so the first state delivered by LiveData already
     * renders into a list that has its adapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    /**
     * Only results for PAYMENT_REQUEST_CODE with RESULT_OK are handled; a cancelled payment or
     * another request code shows nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            PAYMENT_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val paymentSuccess = data?.getBundleExtra(
                        "result_bundle"
                    )?.isPaymentSuccess()
                    // A missing result bundle gives null here, and then no dialog is shown.
                    if (paymentSuccess != null) {
                        ConfirmDialogs.showResult(requireActivity(), paymentSuccess)
                    }
                }
            }
        }
    }

    /**
     * Only the exact string "true" counts as success; "TRUE" or a missing key give false.
     */
    private fun Bundle.isPaymentSuccess(): Boolean = getString("success") == "true"

    private fun setupRecyclerView() {
        getRecyclerView().apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@OrderHistoryFragment.adapter
        }
    }

    /**
     * Each event stream is wrapped in eventConsumer; all four observers use viewLifecycleOwner, so
     * they stop when the view is destroyed.
     */
    private fun observeViewModel() = with(viewModel) {
        state.observe(viewLifecycleOwner) { renderState(it) }
        toastEvents().observe(viewLifecycleOwner,
            eventConsumer { toast(it) }
        )
        creditPeriodsEvents().observe(viewLifecycleOwner,
            eventConsumer {
                // The chosen period goes back to the view model, which can then emit a payment
                // event that reaches startPayment.
                ConfirmDialogs.showCreditPeriodsDialog(requireActivity(), it) { period ->
                    viewModel.onCreditPeriodSelected(period)
                }
            }
        )
        paymentEvents().observe(viewLifecycleOwner,
            eventConsumer { startPayment(it.item, it.addition, it.creditType) }
        )
    }

    /**
     * Copies the list item into the details object and hands it to the navigator.
     */
    private fun showOrderDetails(order: OrderHistoryItem) {
        val orderDetails =
            OrderDetailsVO(
                orderName = order.order_name,
                orderDate = order.date,
                productsCost = order.products_amount,
                deliveryCost = order.delivery_cost,
                deliveryName = order.delivery_name,
                deliveryTime = order.delivery_time,
                statusName = order.status_name,
                statusColor = order.status_color,
                trackNumber = order.track_number,
                trackLink = order.track_link,
                products = order.products,
                raiseCost = order.raise_sum_val.toString().toIntOrNull() ?: 0
            )
        navigator().showOrderDetails(orderDetails)
    }

    private fun renderState(state: OrderHistoryViewModel.ViewState) {
        // All three views are hidden first, so each state below only has to switch on the one view
        // it needs, and Idle leaves the screen blank.
        getProgressView().isVisible = false
        getRecyclerView().isVisible = false
        getEmptyView()?.isVisible = false

        when (state) {
            is OrderHistoryViewModel.ViewState.Idle -> Unit
            is OrderHistoryViewModel.ViewState.Loading -> {
                getProgressView().isVisible = true
            }
            is OrderHistoryViewModel.ViewState.Loaded -> {
                if (state.items.isNotEmpty()) {
                    getRecyclerView().isVisible = true
                    // A null first element stands for the header row.
                    adapter.submitList(listOf<OrderHistoryItem?>(null) + state.items)
                } else {
                    // The empty container is shown even when its message is hidden, for example
                    // when hideEmptyMessage is true.
                    getEmptyTextView()?.isVisible = !state.hideEmptyMessage
                    getEmptyView().isVisible = true
                }
            }
        }
    }

    private fun startPayment(
        order: OrderHistoryItem, addition: OrderHistoryItem.PayInAddition?,
        creditType: String?
    ) {
        // The query gets the access token, order id, year as text, the is_tf flag as 1 or 0, the
        // optional additional-payment id and the credit type; the last two may be null.
        val queryPart = PaymentUrlBuilder.build(
            Net._ACCESS_TOKEN,
            order.order_id,
            order.year.toString(),
            if (order.is_tf) 1 else 0,
            addition?.pay_id,
            creditType
        )

        // The query is appended after a literal "?", so the string from build must not begin with
        // its own "?".
        val paymentUrl = "${PaymentUrlBuilder.baseUrl()}?$queryPart"
        // The query carries the access token, so only the base URL is logged.
        AppLogger.log("------PAYMENT: goto url ------------")
        AppLogger.log(PaymentUrlBuilder.baseUrl())
        AppLogger.log("------------------------------------")

        val orderForPayIntent = OnlinePaymentActivity.createIntent(
            requireActivity(),
            paymentUrl
        )
        // Recorded before the activity starts, so it already holds this order when the result
        // arrives in onActivityResult.
        pendingOrderId = order.order_id

        startActivityForResult(
            orderForPayIntent,
            PAYMENT_REQUEST_CODE
        )
    }

    /**
     * These lookups go through the current view, so they only work between onCreateView and
     * onDestroyView.
     */
    private fun getEmptyView() = view?.findViewById<View>(R.id.empty) as View
    private fun getProgressView() = view?.findViewById<View>(R.id.progress) as View

    private fun getRecyclerView() = view?.findViewById<View>(R.id.recyclerView) as RecyclerView
    private fun getEmptyTextView() =
        getEmptyView().findViewById<View>(R.id.tvMessage) as? TextView


    inner class OrderViewHolder(
        val view: OrderHistoryListItemView
    ) : RecyclerView.ViewHolder(view)

    /**
     * The list holds one header slot at position 0 followed by the orders; see renderState.
     */
    inner class OrderHistoryAdapter : ListAdapter<OrderHistoryItem, RecyclerView.ViewHolder>(
        OrderHistoryDiffCallback()
    ) {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = holder.itemViewType
            // Header holders are skipped because their text is set once in onCreateViewHolder.
            if (viewType == VIEW_TYPE_ORDER_ITEM) {
                (holder as OrderViewHolder).view.apply {
                    setValue(getItem(position))
                    // The callbacks are set again on every bind, so a recycled row always acts on
                    // the item it now shows.
                    onTrackClicked = {
                        App.appHelper.openUrl(it.track_link)
                    }
                    onActionButtonClicked = {
                        viewModel.onOrderSelected(it)
                    }
                    onAddPayActionButtonClicked = { item, addition ->
                        viewModel.onAddPaymentSelected(item, addition)
                    }
                    onMainBlockClicked = { item ->
                        showOrderDetails(item)
                    }
                    // Tapping the additional-payment block also opens the details of the whole
                    // order; the addition itself is ignored.
                    onAddPayBlockClicked = { item, _ ->
                        showOrderDetails(item)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == VIEW_TYPE_ORDER_ITEM) {
                OrderViewHolder(
                    OrderHistoryListItemView(requireContext())
                )
            } else {
                val headerView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.li_order_history_header, parent, false)
                headerView.findViewById<TextView>(R.id.text).bindHeaderText()
                HeaderViewHolder(headerView)
            }
        }

        /**
         * Position 0 is always the header, whatever the data, which matches the null element that
         * renderState puts first.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                VIEW_TYPE_HEADER
            } else {
                VIEW_TYPE_ORDER_ITEM
            }
        }

        inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

        private inner class CatalogLinkSpan : ClickableSpan() {
            override fun onClick(textView: View) {
                navigator().openCatalog(Catalog.MAIN)
            }

            /**
             * super applies the link colour and underline; overriding the colour afterwards keeps
             * the underline but draws the link in black.
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.BLACK
            }
        }

        private fun TextView.bindHeaderText() {
            val catalogLink = CatalogLinkSpan()
            val str = "Теперь можно добавить товары в действующий заказ " +
                    "пока он не отгружен! Переходите в Каталог и выбирайте " +
                    "товары, перенести их можно будет в корзине"

            val spannedString = SpannableString(str)

            // The span covers the seven letters of the word matched here, so in the text above it
            // wraps exactly that word.
            val linkSpanStartIndex = str.indexOf(
                string = "Каталог",
                ignoreCase = true
            )

            spannedString.setSpan(
                catalogLink,
                linkSpanStartIndex,
                linkSpanStartIndex + 7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and
            // the link would do nothing.
            movementMethod = LinkMovementMethod.getInstance()
            text = spannedString
        }
    }

    /**
     * Rows are matched by order_id, and a matched row is redrawn only when == reports a change.
     */
    private class OrderHistoryDiffCallback : DiffUtil.ItemCallback<OrderHistoryItem>() {
        override fun areItemsTheSame(
            oldItem: OrderHistoryItem,
            newItem: OrderHistoryItem
        ): Boolean {
            return oldItem.order_id == newItem.order_id
        }

        override fun areContentsTheSame(
            oldItem: OrderHistoryItem,
            newItem: OrderHistoryItem
        ): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        /**
         * The values only need to differ from each other; getItemViewType and onCreateViewHolder
         * test only for VIEW_TYPE_ORDER_ITEM.
         */
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_ORDER_ITEM = 0

        /**
         * Identifies this fragment's payment launch in onActivityResult.
         */
        private const val PAYMENT_REQUEST_CODE = 1723
    }
}
