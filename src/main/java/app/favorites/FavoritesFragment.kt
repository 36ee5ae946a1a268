/*
 * Shows the user's favorite products in a swipeable list and keeps the screen in step with
 * FavoritesViewModel. The view model's state LiveData drives renderState. renderState switches
 * between the progress, content and empty views, fills the breadcrumb header, toggles the
 * options-menu actions and feeds the filter panel. A separate events LiveData delivers one-shot
 * errors. FavoritesAdapter diffs entries with FavoriteDiffCallback, and each FavoriteViewHolder
 * binds prices, badges, availability and click handlers, sending removals and cart additions to
 * the view model or to catalogController. Bound rows read the fragment's isRegularUser flag, which
 * the last non-empty Loaded state sets.
 */
package app.favorites

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.api.data.calcAppliedFiltersCount
import com.tallebex.mimevan.android.api.data.product.ProductBadges
import com.tallebex.mimevan.android.api.data.product.getProductOldPrice
import com.tallebex.mimevan.android.api.data.product.getProductPrice
import com.tallebex.mimevan.android.ui.filter.FilterView
import com.tallebex.mimevan.android.views.ProductBadgesView
import app.common.ConfirmDialogs
import cart.CartItemRequest
import app.favorites.FavoritesViewModel.Entry as FavoriteEntry
import app.favorites.FavoritesViewModel.FavoritesState
import app.favorites.FavoritesViewModel.FavoritesState.Loaded
import app.favorites.FavoritesViewModel.FavoritesState.Loading
import app.favorites.FavoritesViewModel.FavoritesState.Refreshing
import app.navigation.FavoritesScreen
import app.util.MenuBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.mimevan.App
import ru.mimevan.data.ProductActivityState
import ru.mimevan.util.calcDiscountPercent
import ru.mimevan.util.formatRuble
import ru.mimevan.util.makeDiscountText
import ru.mimevan.util.setAntiAlias
import ru.mimevan.util.setStrikeThru
import welvevo.BaseFragment2
import welvevo.FilterMenuController
import welvevo.KeyboardUtils
import androidx.core.graphics.drawable.DrawableCompat

class FavoritesFragment : BaseFragment2() {

    /**
     * Created in onCreateView and handed to catalogController in onViewCreated; it is lateinit, so
     * reading it before onCreateView throws.
     */
    private lateinit var filterView: FilterView

    private val viewModel by viewModel<FavoritesViewModel>()
    /**
     * Built once per fragment instance and attached to each new RecyclerView in onViewCreated, so
     * it outlives individual views.
     */
    private val adapter = FavoritesAdapter()

    /**
     * Overlay added on top of the root layout in onCreateView; it starts hidden.
     */
    private var hintOverlay: View? = null
    /**
     * These menu references stay null until onCreateOptionsMenu runs, so every use goes through
     * safe calls and does nothing before the menu exists.
     */
    private var filterMenuController: FilterMenuController? = null
    private var menuItemPrimary: MenuItem? = null
    private var menuItemSecondary: MenuItem? = null
    /**
     * Ids of the products in the last non-empty Loaded list, recomputed on each such state.
     */
    private var productIds: List<Long>? = null
    // Passed to getProductPrice / getProductOldPrice when binding item prices.
    private var isRegularUser = false

    /**
     * These view getters search the view tree on every access; when the fragment has no view,
     * casting null to a non-null type throws, so they only work while a view exists.
     */
    private val breadcrumbLeftText: TextView
        get() = view?.findViewById<View>(R.id.breadcrumb_text_left) as TextView

    private val breadcrumbRightText: TextView
        get() = view?.findViewById<View>(R.id.breadcrumb_text_right) as TextView

    private val contentGroup: View
        get() = view?.findViewById<View>(R.id.contentGroup) as View

    private val emptyView: View
        get() = view?.findViewById<View>(R.id.empty) as View

    private val progressView: View
        get() = view?.findViewById<View>(R.id.progress) as View

    private val recyclerView: RecyclerView
        get() = view?.findViewById<View>(R.id.recyclerView) as RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Clicking the filter menu item resets the filters through catalogController.
        filterMenuController = MenuBuilder.createFilterController(requireContext(), menu).apply {
            onClick = {
                catalogController.resetFilters()
            }
        }

        menuItemSecondary = MenuBuilder.createSecondaryMenuItem(requireActivity(), menu)
        menuItemPrimary = MenuBuilder.createPrimaryMenuItem(requireActivity(), menu)

        // The menu can be built after a state has already been rendered, so the current Loaded
        // state is re-applied: an empty list hides the actions and the filter badge shows the
        // applied-filter count. Other states leave the new items as MenuBuilder created them.
        when (val state = viewModel.getState().value) {
            is Loaded -> {
                if (state.list.isEmpty()) hideActions()
                filterMenuController?.setBadgeCount(calcAppliedFiltersCount(state.filters))
            }
            else -> {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_action_share -> viewModel.shareFavorites(requireActivity())
            // Favorites are cleared only from the confirmation callback, so dismissing the dialog
            // changes nothing.
            R.id.menu_action_delete -> ConfirmDialogs.showClearConfirm(requireContext()) {
                viewModel.clearFavorites()
            }
        }
        // Handled items still return the superclass result, so this method does not itself report
        // them as consumed.
        return super.onOptionsItemSelected(item)
    }

    /**
     * renderState calls this at the start of every state and re-shows the actions only for a
     * non-empty list.
     */
    private fun hideActions() {
        menuItemSecondary?.isVisible = false
        menuItemPrimary?.isVisible = false
        filterMenuController?.setVisible(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return (inflater.inflate(R.layout.activity_favorites, container, false) as ViewGroup).also { root ->
            val overlay = inflater.inflate(R.layout.widget_favorites_hint_overlay, container, false)
            hintOverlay = overlay
            hintOverlay?.visibility = View.GONE
            // Tapping the overlay passes it to KeyboardUtils.hideView.
            hintOverlay?.setOnClickListener {
                hintOverlay?.let(KeyboardUtils::hideView)
            }
            root.addView(overlay)

            // The panel is built in code rather than found in the layout. Apply goes through
            // catalogController, while each selection change is sent to the view model as its
            // string form.
            filterView = FilterView(requireContext()).apply {
                onApplyClicked = {
                    catalogController.applyFilters()
                }
                onSelectionChanged = {
                    viewModel.applyFilters(it.toString())
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.adapter = adapter
        // Tablets get a grid whose column count comes from the favorites_columns_count resource;
        // other devices get a single vertical list.
        recyclerView.layoutManager = if (isTablet()) {
            GridLayoutManager(
                activity, resources.getInteger(R.integer.favorites_columns_count)
            )
        } else {
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }
        catalogController.attachFilterView(this, filterView)
    }

    /**
     * Registers this fragment with catalogController as the FAVORITES screen as soon as it
     * attaches.
     */
    override fun onFragmentAttached(context: Context) {
        catalogController.attachScreen(this, FavoritesScreen.FAVORITES)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        catalogController.setTitle(this, R.string.ab_favorites)

        // Both observers are bound to viewLifecycleOwner, so they stop with the view and are
        // registered again for a new one.
        viewModel.getState().observe(viewLifecycleOwner) { state -> renderState(state) }
        // Only a non-null result of consume() reaches showError.
        viewModel.getEvents().observe(viewLifecycleOwner) { event ->
            event.consume()?.let { showError(it) }
        }
    }

    /**
     * The exception itself is not displayed; an error hides the content, progress and empty views,
     * leaving the area blank.
     */
    private fun showError(exception: Exception) {
        contentGroup.visibility = View.GONE
        progressView.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    /**
     * Each state starts from a blank screen with the actions hidden and turns on only what it
     * needs, so nothing from the previous state stays visible.
     */
    private fun renderState(state: FavoritesState) {
        contentGroup.visibility = View.GONE
        progressView.visibility = View.GONE
        emptyView.visibility = View.GONE
        hideActions()

        when (state) {
            // Refreshing shows only the spinner; the list and actions stay hidden until a Loaded
            // state arrives.
            Refreshing -> {
                progressView.visibility = View.VISIBLE
            }

            // Loading keeps the content group visible with the filter panel marked busy, so the
            // current list stays on screen while new data loads.
            Loading -> {
                filterView.inProgress = true
                contentGroup.visibility = View.VISIBLE
            }

            is Loaded -> {
                when {
                    state.list.isNotEmpty() -> {
                        productIds = state.list.map { it.product.id }
                        breadcrumbLeftText.text = resources.getString(R.string.ab_favorites)

                        val count = state.list.size
                        // getQuantityString picks the plural form from count and also formats
                        // count into it; with 3 items, that phrase is placed into the
                        // header_overall_template string.
                        val itemsText = resources.getQuantityString(R.plurals.label_products_plurals, count, count)
                        breadcrumbRightText.text = resources.getString(R.string.header_overall_template, itemsText)
                        menuItemSecondary?.isVisible = true
                        menuItemPrimary?.isVisible = true
                        filterMenuController?.setVisible(true)
                        filterMenuController?.setBadgeCount(calcAppliedFiltersCount(state.filters))

                        contentGroup.visibility = View.VISIBLE
                        filterView.inProgress = false
                        // Set before submitList so rows bound from this list use the new pricing
                        // mode; DiffUtil does not rebind unchanged rows, so they keep the prices
                        // they already show.
                        isRegularUser = state.isRegularUser
                        adapter.submitList(state.list)
                        // A null filter set clears the panel; otherwise the panel shows the
                        // filters that came with the list.
                        when(state.filters){
                            null ->   filterView.clearFilters()
                            else -> filterView.setFiltersData(state.filters)
                        }
                    }
                    else -> {
                        // An empty list shows only the empty view and is not submitted, so the
                        // adapter keeps its previous items under the hidden content group.
                        emptyView.visibility = View.VISIBLE
                    }
                }
            }
        }

    }

    /**
     * Inner, so its holders can reach the fragment's viewModel, isRegularUser, activity and
     * catalogController.
     */
    private inner class FavoritesAdapter() :
        ListAdapter<FavoriteEntry, FavoriteViewHolder>(FavoriteDiffCallback()) {

        private var inflatedView: View? = null

        private val viewBinderHelper: ViewBinderHelper = ViewBinderHelper()

        init {
            // Opening the swipe panel of one row closes any other open row.
            viewBinderHelper.setOpenOnlyOne(true)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_fav_product, parent, false)
            inflatedView = view
            return FavoriteViewHolder(view)
        }

        override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
            val item = getItem(position)

            viewBinderHelper.bind(
                holder.swipeLayout,
                position.toString()
            ) // по этому ключу будет сохранено состояние (открыт или закрыт)

            holder.bind(item, position)
        }

    }

    /**
     * One favorite row, whose root must be a SwipeRevealLayout or the cast below throws; child
     * views are looked up lazily once per holder and reused across binds.
     */
    inner class FavoriteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // The primary tint is applied once, when the holder is created, not on each bind.
            KeyboardUtils.applyPrimaryTint(view)
        }

        val swipeLayout = itemView as SwipeRevealLayout

        /**
         * Views found through nullable types may be absent from the row layout; every update to
         * them is then skipped.
         */
        private val addToBasketButton: View? by lazy {
            swipeLayout.findViewById<View>(R.id.btAddToBasket)
        }

        private val removeButton: View? by lazy {
            swipeLayout.findViewById<View>(R.id.btRemove)
        }

        private val pictureView: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.picture)
        }

        private val nameText: TextView by lazy {
            itemView.findViewById<TextView>(R.id.name)
        }

        private val badgesView: ProductBadgesView? by lazy {
            itemView.findViewById<View>(R.id.badgesView) as? ProductBadgesView
        }

        private val priceText: TextView by lazy {
            itemView.findViewById<TextView>(R.id.price)
        }

        private val discountText: TextView? by lazy {
            itemView.findViewById<View>(R.id.discount) as? TextView
        }

        private val buyButton: Button? by lazy {
            itemView.findViewById<View>(R.id.btnBuy) as? Button
        }

        private val productUnavailableView: View by lazy {
            itemView.findViewById<View>(R.id.productUnavailable)
        }

        private val colorUnavailableView: View by lazy {
            itemView.findViewById<View>(R.id.colorUnavailable)
        }

        private val sizeUnavailableView: View by lazy {
            itemView.findViewById<View>(R.id.sizeUnavailable)
        }

        /**
         * Strike-through and anti-aliasing are applied once, when the view is first looked up.
         */
        private val oldPriceText: TextView by lazy {
            itemView.findViewById<TextView>(R.id.old_price).also {
                it.setStrikeThru(true)
                it.setAntiAlias(true)
            }
        }

        private val colorText: TextView by lazy {
            itemView.findViewById<TextView>(R.id.color)
        }

        private val sizeText: TextView by lazy {
            itemView.findViewById<TextView>(R.id.size)
        }

        private val colorGroup: View by lazy {
            itemView.findViewById<View>(R.id.colorGroup)
        }

        private val sizeGroup: View by lazy {
            itemView.findViewById<View>(R.id.sizeGroup)
        }

        fun bind(entry: FavoriteEntry, position: Int) = with(entry) {
            val product = entry.product
            val availability = entry.product.activityState

            pictureView.load(product.picture)
            nameText.text = product.name

            // Displayed prices come from getProductPrice and getProductOldPrice using the
            // isRegularUser flag. They are truncated by toInt before formatting, so 1299.9 shows
            // as 1299.
            val updatedPrice = getProductPrice(isRegularUser, product.oldPrice, product.price, product.discount)
            val updatedOldPrice =
                getProductOldPrice(isRegularUser, product.oldPrice, product.price, product.discount)

            // activity!! throws if a row is bound while the fragment has no activity.
            priceText.text = updatedPrice.toInt().formatRuble(activity!!)
            oldPriceText.text = updatedOldPrice.toInt().formatRuble(activity!!)
            // An adjusted old price of zero or less hides the crossed-out price.
            oldPriceText.visibility = if (updatedOldPrice > 0) View.VISIBLE else View.GONE

            val price = product.price
            val oldPrice = product.oldPrice
            // The discount label uses the raw product.price and oldPrice, not the adjusted prices
            // above. With price 900 and oldPrice 1000, it is shown when calcDiscountPercent(900,
            // 1000) is above zero.
            discountText?.visibility =
                if (oldPrice > 0 && calcDiscountPercent(price, oldPrice) > 0.0) View.VISIBLE else View.GONE
            // The label text is rewritten only when oldPrice exceeds price, using
            // makeDiscountText(900, 1000) in the example above.
            if (oldPrice > price) {
                discountText?.text = makeDiscountText(price, oldPrice)
            }
            // The label background is tinted with the shared discount color on every bind.
            discountText?.background?.let { DrawableCompat.setTint(it, App.commonParameters.discountColor) }

            colorText.text = product.colorName
            sizeText.text = product.sizeName

            // Each product badge is copied into a ProductBadges entry carrying its id and url.
            badgesView?.setBadges(ProductBadges(product.badges.map { ProductBadges.BadgeEntry(it.id, it.url) }))

            //region Клики

            removeButton?.setOnClickListener {
                // Removal is delegated to the view model, and the row leaves the list when a new
                // state arrives; the swipe panel closes at once.
                viewModel.removeFavorite(product)
                swipeLayout.close(true)
            }

            // The swipe panel's add-to-basket button appears only for products in the on state.
            addToBasketButton?.apply {
                visibility = if (entry.product.activityState == ProductActivityState.on) View.VISIBLE else View.GONE
                setOnClickListener {
                    viewModel.addToCart(entry)
                    swipeLayout.close(true)
                }
            }

            // Tapping the row body sends the product, color and size ids to
            // catalogController.addToCart. Only the off state is ignored, so color_off and
            // size_off rows still send a request.
            swipeLayout.findViewById<View>(R.id.content).setOnClickListener {
                if (entry.product.activityState == ProductActivityState.off) return@setOnClickListener
                val request = CartItemRequest(
                    productId = entry.product.id,
                    colorId = entry.product.colorId,
                    sizeId = entry.product.sizeId
                )
                catalogController.addToCart(request)

                swipeLayout.close(true)
            }

            // Captured at bind time. For a row not yet in the basket, tapping the buy button adds
            // the entry and switches the button to the bought look immediately; for a row already
            // in the basket, it opens the cart. The branch is fixed until the row is rebound,
            // which happens when isInBasket changes in the diff.
            val wasInBasket = entry.isInBasket
            buyButton?.apply {
                visibility = if (entry.product.activityState == ProductActivityState.on) View.VISIBLE else View.GONE
                setOnClickListener {
                    if (!wasInBasket) {
                        viewModel.addToCart(entry)
                        updateBuyButton(true)
                    } else {
                        catalogController.openCart()
                    }
                }
            }
            // Sets the button's initial look from the entry.
            updateBuyButton(entry.isInBasket)

            // A blank color or size name hides its group.
            colorGroup.visibility = if (product.colorName.isBlank()) View.GONE else View.VISIBLE
            sizeGroup.visibility = if (product.sizeName.isBlank()) View.GONE else View.VISIBLE
            productUnavailableView.visibility = if (availability == ProductActivityState.off) View.VISIBLE else View.GONE
            colorUnavailableView.visibility = if (availability == ProductActivityState.color_off) View.VISIBLE else View.GONE
            sizeUnavailableView.visibility = if (availability == ProductActivityState.size_off) View.VISIBLE else View.GONE

            // A fully unavailable product hides the color and size groups and the narrower
            // markers, leaving only productUnavailableView; color_off instead shows
            // colorUnavailableView beside the groups.
            if (productUnavailableView.visibility == View.VISIBLE) {
                colorGroup.visibility = View.GONE
                sizeGroup.visibility = View.GONE

                colorUnavailableView.visibility = View.GONE
                sizeUnavailableView.visibility = View.GONE
            }
        }

        /**
         * bought sets the button's selected state, so a selector background can change, and swaps
         * its label between the already-bought and buy strings.
         */
        fun updateBuyButton(bought: Boolean) {
            if (bought) {
                buyButton?.isSelected = true
                buyButton?.text = getString(R.string.btn_already_buy)
            } else {
                buyButton?.isSelected = false
                buyButton?.text = getString(R.string.btn_buy)
            }
        }
    }

    /**
     * Rows are matched by product id and rebound when the product's equals reports a change or the
     * basket flag differs.
     */
    class FavoriteDiffCallback : DiffUtil.ItemCallback<FavoriteEntry>() {
        override fun areItemsTheSame(oldItem: FavoriteEntry, newItem: FavoriteEntry): Boolean {
            return oldItem.product.id == newItem.product.id
        }

        override fun areContentsTheSame(oldItem: FavoriteEntry, newItem: FavoriteEntry): Boolean {
            return oldItem.product == newItem.product && oldItem.isInBasket == newItem.isInBasket
        }
    }
}
