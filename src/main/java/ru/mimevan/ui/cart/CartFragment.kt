/*
 * Shows the shopping cart screen by rendering CartViewModel state into a product list, a totals
 * footer with a promo field, and an optional Compose block for adding the cart to the last order.
 * User actions from the adapter, footer, menu and dialogs are sent back to the view model as
 * calls. onCreateView inflates the layout and appends the hint overlay. onViewCreated then wires
 * the widgets before it subscribes to the view model. The latest success state sets
 * hasMultipleUnavailable, which the checkout click reads. A companion flag shared by all instances
 * makes onResume reload the cart.
 */
package ru.mimevan.ui.cart

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallebex.mimevan.android.R
import welvevo.BaseFragment2
import dialogs.ConfirmDialogs
import welvevo.KeyboardUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.navigation.FavoritesScreen
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.mimevan.App
import ru.mimevan.data.ProductActivityState
import ru.mimevan.presentation.acceptedOrder.AcceptedOrderActivity
import ru.mimevan.ui.widget.CartLayout
import ru.mimevan.util.eventConsumer
import ru.mimevan.util.longToast
import app.ui.theme.AppTheme
import toolbar.ToolbarMenus

class CartFragment() : BaseFragment2() {

    private var deleteMenuItem: MenuItem? = null

    private val viewModel: CartViewModel by viewModel()
    private val pref: SharedPreferences by inject()
    private val analyticsTracker: AnalyticsTracker by inject()
    /**
     * Built on first access, which needs an attached context. It must not be touched before the
     * fragment is attached.
     */
    private val adapter: CartAdapter by lazy { if (App.isTablet(requireContext())) AuthorizedCartAdapter() else GuestCartAdapter() }

    /**
     * Each of these getters runs findViewById on every access and force-casts the result. They
     * only work between onCreateView and the destruction of the view, because a null view fails
     * the cast.
     */
    private val addToLastOrderViewView: ComposeView get() = view?.findViewById<View>(R.id.addToLastOrderView) as ComposeView
    private val progressBarView: View get() = view?.findViewById<View>(R.id.progressBar) as View
    private val recyclerViewView: RecyclerView get() = view?.findViewById<View>(R.id.recyclerView) as RecyclerView
    private val updatingOverlayView: ViewGroup get() = view?.findViewById<View>(R.id.updatingOverlay) as ViewGroup
    private val contentView: CartLayout get() = view?.findViewById<View>(R.id.vContent) as CartLayout
    private val emptyView: View get() = view?.findViewById<View>(R.id.vEmpty) as View
    private val footerView: CartFooterView get() = view?.findViewById<View>(R.id.vFooter) as CartFooterView

    /**
     * Inflated in onCreateView and added as the last child of the root, so it draws above the cart
     * content.
     */
    private var hintOverlay: View? = null
    /**
     * Recomputed on every SuccessState and read when checkout is clicked, so it reflects the most
     * recently rendered cart.
     */
    private var hasMultipleUnavailable = false

    override fun onFragmentAttached(context: Context) {
        navigator().setScreenTitle(this, R.string.ab_basket)
        navigator().selectTab(this, FavoritesScreen.BASKET)
    }

    /**
     * The preference is set to true on the first non-empty cart whether or not the overlay was
     * already visible. This means the hint appears at most once per stored preference, and empty
     * carts never consume it.
     */
    private fun showHintIfNeeded(products: List<CartViewModel.ProductVo>) {
        if (products.isEmpty()) return
        if (!pref.getBoolean("pref_key_basket_hint_seen_v2", false)) {
            hintOverlay?.visibility = View.VISIBLE
        }
        pref.edit().putBoolean("pref_key_basket_hint_seen_v2", true).apply()
    }

    private fun setupCart() {
        footerView.setViewListener(object : CartFooterView.ViewListener {
            override fun onCheckoutClick() {
                if (hasMultipleUnavailable) {
                    // With several unavailable items, checkout opens only through the dialog's
                    // confirm callback. The second, empty callback just dismisses it.
                    ConfirmDialogs.showUnavailableItemsWarning(activity!!,
                                     { navigator().openCheckout(viewModel.promoCode) },
                                     {})
                } else {
                    navigator().openCheckout(viewModel.promoCode)
                }
            }
        })
        recyclerViewView.layoutManager = LinearLayoutManager(activity).apply {
            // Child views are kept rather than recycled when the RecyclerView detaches from its
            // window.
            setRecycleChildrenOnDetach(false)
        }
        recyclerViewView.adapter = adapter

        adapter.itemClickListener = { product -> viewModel.openProductInCatalog(product) }
        adapter.favoriteListener = { product -> viewModel.addToFavorites(product) }
        adapter.removeListener = { product -> viewModel.deleteFromCart(product) }
        // The picker starts at the product's current count and is bounded by max_count. Only the
        // chosen value is forwarded to changeItemCount.
        adapter.countClickListener = { product ->
            ConfirmDialogs.showCountPicker(
                requireContext(),
                product.product.count,
                product.product.max_count
            ) { newCount -> viewModel.changeItemCount(product, newCount) }
        }

        adapter.colorChangeListener = { product, color ->
            viewModel.changeItemColor(product, color)
        }
        adapter.sizeChangeListener = { product, size ->
            viewModel.changeItemSize(product, size)
        }

        // Starts hidden. showHintIfNeeded makes it visible later once a non-empty cart arrives.
        hintOverlay?.visibility = View.GONE
        hintOverlay?.setOnClickListener {
            hintOverlay?.let { KeyboardUtils.fadeOutAndHide(it) }
        }

        footerView.enterPromo.setOnPromoEntered {
            viewModel.applyPromoCode(it)
        }
    }

    private fun setupViewModel() {
        viewModel.loading.observe(viewLifecycleOwner) {
            updatingOverlayView.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.errors.observe(viewLifecycleOwner, eventConsumer { e ->
            longToast(e)
        })
        // Each emitted pair opens AcceptedOrderActivity with its first and second values.
        // Collection is tied to the view lifecycle scope, so it stops when the view is destroyed.
        viewModel.events
            .onEach {

                AcceptedOrderActivity.start(requireActivity(),
                                            it.first,
                                            it.second)

            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.state.observe(viewLifecycleOwner) {
            // All three containers are reset first so that only the branch's own view ends up
            // visible. ErrorState therefore leaves all three hidden.
            progressBarView.visibility = View.GONE
            emptyView.visibility = View.GONE
            contentView.visibility = View.GONE
            when (it) {
                CartViewModel.CartState.LoadingState -> progressBarView.visibility = View.VISIBLE
                is CartViewModel.CartState.SuccessState -> {
                    val cart = it.cart
                    showHintIfNeeded(cart.products)
                    // Checkout asks for confirmation when more than one product is unavailable
                    hasMultipleUnavailable = cart.products.count {
                        // Example: one size_off item plus one color_off item gives a count of 2,
                        // so the flag is true. A single unavailable item gives 1, so the flag is
                        // false.
                        it.product.status == ProductActivityState.size_off || it.product.status == ProductActivityState.color_off
                    } > 1
                    // Content and empty views are mutually exclusive. A cart with zero products
                    // shows only the empty view.
                    contentView.visibility =
                        if (cart.products
                                .any()
                        ) View.VISIBLE else View.GONE
                    emptyView.visibility =
                        if (cart.products
                                .none()
                        ) View.VISIBLE else View.GONE
                    adapter.submitList(cart.products)
                    // The two monetary values are converted with toInt before being handed to the
                    // footer.
                    footerView.setData(
                        cart.productsCount,
                        cart.priceWithoutDisc
                            .toInt(),
                        cart.disc
                            .toInt(),
                        cart.freeDelivery,
                        cart.bonusPoints
                    )
                    // Hidden first so that a previous render cannot leave the block showing when
                    // the new cart has no usable last order.
                    addToLastOrderViewView.visibility = View.GONE
                    val lastOrder = cart.lastOrderForAdding
                    val orderId = lastOrder?.orderId
                    // Requires both a last order and a non-blank orderId. A last order with an
                    // empty or whitespace id keeps the block hidden.
                    if (lastOrder != null && !orderId.isNullOrBlank()) {
                        addToLastOrderViewView.visibility = View.VISIBLE
                        addToLastOrderViewView.setContent {
                            AppTheme {
                                AddToLastOrderView(lastOrder) {
                                    // Clicking the block asks the view model to move the cart
                                    // contents into that order.
                                    viewModel.moveCartToLastOrder()
                                }
                            }
                        }
                    }
                    footerView.enterPromo.setData(cart.promo)
                }
                is CartViewModel.CartState.ErrorState -> {}
            }
        }
    }

    private fun setupMenu() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        // The returned item is stored so the fragment keeps a reference to the delete action it
        // added.
        deleteMenuItem = ToolbarMenus.addDeleteItem(requireActivity(),
                                                          menu)
        setupMenu()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val designView = inflater.inflate(R.layout.fragment_basket, container, false) as ViewGroup
        hintOverlay = inflater.inflate(R.layout.widget_basket_hint_overlay, container, false)
        // The overlay is created with the container as its layout-params parent but attached to
        // the fragment root instead.
        designView.addView(hintOverlay)
        // Taps on the empty area are consumed and hide the keyboard
        return designView.apply {
            // The empty click listener makes the root clickable, so it consumes ACTION_DOWN and
            // therefore receives the following ACTION_UP.
            setOnClickListener { }
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    KeyboardUtils.hideKeyboardFromActivity(requireActivity())
                    true
                } else false
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Clearing is tracked and performed only inside the confirmation callback. Dismissing
            // the dialog changes nothing.
            R.id.menu_action_delete -> ConfirmDialogs.showClearCartConfirmation(
                requireContext()
            ) {
                analyticsTracker.trackCartCleared()
                viewModel.clearCart()
            }
        }
        // The superclass result is returned even when the delete item was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume while the shared flag is true. Only markNeedsRefresh changes the
        // flag in this class.
        if (needsRefresh) viewModel.reloadCart()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter, listeners and hidden overlay must be in place before the observers start,
        // because the state observer submits lists to the adapter and may show the overlay.
        setupCart()
        setupViewModel()
    }

    companion object {
        /**
         * Held in the companion, so the value is shared by every CartFragment instance and
         * survives recreation of any single fragment.
         */
        private var needsRefresh = false

        fun markNeedsRefresh(value: Boolean) {
            needsRefresh = value
        }
    }
}
