/*
 * Shows a product list inside a frame: it inflates the list layout into itself and binds a
 * FastAdapter made from a product-item adapter followed by a footer adapter that holds a loading
 * spinner. A GridLayoutManager lays the rows out, with its span count taken from the stored list
 * mode or, on landscape phones, from columnNumber. Callers push data through setItems, setCart,
 * setFavorites and setRegularUser, and all of them end in refreshItems, which copies the cart, the
 * favorites and the regular-user flag onto every current item and redraws. Scrolling drives
 * paging, because checkEndOfList fires onNeedToLoadPage once each time the end is reached. Item
 * clicks and each item's cart, favorite and buy actions are forwarded to the public callback
 * properties.
 */
package ru.mimevan.ui.productList

import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.widget.ScrollToTopButton
import kotlin.properties.Delegates
import prefs.ListModeStore
import mehdi.sakout.fancybuttons.FancyButton
import app.productlist2.ProductItemDiffCallback
import app.productlist2.ProductListItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import com.mikepenz.fastadapter.select.getSelectExtension
import com.mikepenz.fastadapter.ui.items.ProgressItem
import androidx.core.content.ContextCompat
import ru.mimevan.model.RawCart
import ru.mimevan.model.RawFavorites
import ru.mimevan.model.product.ProductInList
import ru.mimevan.util.IGridHeaderItem
import settings.ListModeSettings.ListViewMode
import viewutils.isForLandscapePhone

class ProductListView @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context!!, attrs, defStyle) {

    /**
     * On landscape phones this is read from resources once, on first access; on other devices it
     * is 1.
     */
    private val DEFAULT_COLUMN_NUMBER: Int by lazy {
        if (isForLandscapePhone()) {
            resources.getInteger(R.integer.countColumnForGoods)
        } else {
            1
        }
    }

    /**
     * The setter picks the plural form from value and fills in the number, then wraps the result
     * in the header_overall string for the right breadcrumb. For example, 3 gives the quantity
     * string for 3.
     */
    var totalProducts: Int = 0
    set(value) {
        val theNumber = resources.getQuantityString(R.plurals.label_products_plurals, value, value)
        tvBreadcrumbTextRight.text = resources.getString(R.string.header_overall, theNumber)
    }

    /**
     * Assigning this rebuilds the grid through updateLayout. columnNumber becomes the span count
     * only on landscape phones.
     */
    var columnNumber: Int = 0
    set(value) {
        field = value
        updateLayout()
    }

    /**
     * updateLayout saves the first fully visible position here before it rebuilds, and
     * scrollToSavedPosition restores it.
     */
    private var scrollPosition: Int = 0

    /**
     * The list counts as at its end when it is empty, or when the first visible position plus the
     * attached child count reaches the item count. For example, first visible 17 plus 4 children
     * against 21 items is the end. Because reachedEnd holds the previous result, onNeedToLoadPage
     * fires only on the change into the end state. Leaving the end and coming back fires it again.
     */
    private fun checkEndOfList() {
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
        val isEndOfList = totalItemCount == 0 || visibleItemCount + pastVisiblesItems >= totalItemCount
        if (isEndOfList && !reachedEnd) {
            onNeedToLoadPage()
        }
        reachedEnd = isEndOfList
    }

    private lateinit var header: View
    private lateinit var tvBreadcrumbTextLeft: TextView
    private lateinit var tvBreadcrumbTextRight: TextView

    lateinit var listContentView: View
    private lateinit var rvProductList: RecyclerView
    private var switchModeButton: FancyButton? = null
    /**
     * While this is true, switchListMode does nothing. checkAnimationState and
     * scrollToSavedPosition update it.
     */
    private var animating: Boolean = false

    private lateinit var vProgressBar: View
    private lateinit var buttonScrollToTop: ScrollToTopButton

    private lateinit var emptyViewContainer: ViewGroup

    /**
     * refreshItems copies this into each item's cardPriceEnabled.
     */
    private var regularUser = false

    /**
     * These keep the last non-null values, so items created later by setItems receive them in the
     * refreshItems call that setItems makes at its end.
     */
    private var favorites: RawFavorites? = null
    private var cart: RawCart? = null

    /**
     * When this is false, setItems shows the RecyclerView and hides the placeholder even for an
     * empty list.
     */
    var showEmptyPlaceholderIfNoData: Boolean = true

    /**
     * Reading this before setupLayoutManager assigns it throws, so initViews creates it before it
     * sets columnNumber or calls checkEndOfList.
     */
    private var layoutManager: GridLayoutManager by Delegates.notNull()

    private val itemAdapter: ItemAdapter<ProductListItem> = ItemAdapter()
    private val footerAdapter: ItemAdapter<ProgressItem> = ItemAdapter()

    /**
     * Product rows come first and the footer's progress item comes after them. Products therefore
     * take positions from 0, and the spinner, when present, is last.
     */
    val fastAdapter: FastAdapter<GenericItem> =
        FastAdapter.with(listOf(itemAdapter, footerAdapter))

    /**
     * Each callback defaults to a do-nothing object, so the view can fire it before a host assigns
     * its own.
     */
    var onProductClicked: (product: ProductListItem, position: Int) -> Unit = NoOpProductClickAction
    var onProductLongClicked: (product: ProductListItem, position: Int) -> Unit = NoOpProductLongClickAction
    var onProductAddToBasketClicked: (product: ProductListItem, isInCart: Boolean) -> Unit = NoOpAddToBasketAction
    var onProductToggleFavoriteClicked: (product: ProductListItem, isFavorite: Boolean) -> Unit = NoOpToggleFavoriteAction
    var onGotoBasketClicked: () -> Unit = NoOpBasketAction
    var onNeedToLoadPage: () -> Unit = NoOpLoadPageAction

    /**
     * This starts true so that the checkEndOfList at the end of initViews does not call
     * onNeedToLoadPage. That check sees an empty list, which counts as the end.
     */
    private var reachedEnd = true

    /**
     * Initializers and init blocks run in declaration order. The adapters, callbacks and
     * reachedEnd above are therefore set when initViews runs, while the listener and runnable
     * declared below are not yet set, and initViews does not use them.
     */
    init {
        initViews(this.context)
    }

    /**
     * While the RecyclerView is animating, this hands animationFinishedListener to the item
     * animator, so the check is posted again when animations end. Once the view is idle, it
     * restores the saved scroll position. initViews sets the item animator to null, so the ?. call
     * is skipped unless an animator is assigned later.
     */
    private fun checkAnimationState() {
        if (rvProductList.isAnimating) {
            rvProductList.itemAnimator?.isRunning(animationFinishedListener)
        } else {
            scrollToSavedPosition()
        }
        animating = rvProductList.isAnimating
    }

    private val animationFinishedListener = RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
        postAnimationCheck()
    }

    private fun runAnimationCheck() {
        checkAnimationState()
    }

    private val animationCheckRunnable = Runnable { runAnimationCheck() }

    /**
     * Handler() binds to the calling thread's looper. The check therefore runs as a later message
     * instead of inside the animator callback.
     */
    private fun postAnimationCheck() {
        Handler().post(animationCheckRunnable)
    }

    private fun onSwitchModeClicked(v: View) {
        switchListMode()
    }

    private fun onScrollToTopClicked(v: View) {
        rvProductList.smoothScrollToPosition(0)
    }

    /**
     * The grid starts with one span. The columnNumber assignment that follows in initViews sets
     * the real count.
     */
    private fun setupLayoutManager(context: Context) {
        layoutManager = GridLayoutManager(context, 1)
        rvProductList.layoutManager = layoutManager
        rvProductList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkEndOfList()
                handleScrollToTopButtonVisiblity()

            }

            // This runs on every scroll event. The button shows once the last visible position is
            // 25 or more and hides below that.
            private fun handleScrollToTopButtonVisiblity() {
                    if (layoutManager.findLastVisibleItemPosition() >= 25) {
                        buttonScrollToTop.show()
                    } else {
                        buttonScrollToTop.hide()
                    }
            }
        })
    }

    /**
     * Each product's cart, favorite and buy callbacks read this view's callback properties when
     * the event fires. Replacing a callback later therefore also affects items that already exist.
     * Identifiers restart at 0 on every call, so three products get 0, 1 and 2.
     */
    private fun createProductItems(
        productListItems: List<ProductInList>,
        colorFilter: Set<Long>
    ): List<ProductListItem> {
        // each item gets a sequential identifier
        var nextIdentifier: Long = 0
        return productListItems.map {
            ProductListItem(context, it, colorFilter).apply {
                identifier = nextIdentifier
                onCartChanged = { isChecked ->
                    this@ProductListView.onProductAddToBasketClicked(this@apply, isChecked)
                }
                onFavoriteChanged = { isFavorite ->
                    this@ProductListView.onProductToggleFavoriteClicked(this@apply, isFavorite)
                }
                onBuyAction = { this@ProductListView.onGotoBasketClicked() }
                // The increment comes after the assignment, so the first item gets 0.
                nextIdentifier++
            }
        }.toList()
    }

    /**
     * This also removes the loading footer. The header and the switch-mode button are left as they
     * are.
     */
    private fun hideAllContentViews() {
        footerAdapter.clear()
        tvBreadcrumbTextRight.visibility = View.GONE
        rvProductList.visibility = View.GONE
        vProgressBar.visibility = View.GONE
        emptyViewContainer.visibility = View.GONE
    }

    /**
     * The order matters: the views must be found before setupAdapter attaches the adapter.
     * setupLayoutManager must also run before columnNumber is assigned, because that setter calls
     * updateLayout, which uses layoutManager.
     */
    fun initViews(context:Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        listContentView = inflater.inflate(R.layout.fragment_product_list, this, false)
        addView(listContentView)
        rvProductList = listContentView.findViewById(R.id.recyclerView)
        rvProductList.itemAnimator = null
        // No recycled holders of view type 0 are kept, so rows of that type get new holders when
        // they scroll back in.
        rvProductList.recycledViewPool.setMaxRecycledViews(0,0)


        vProgressBar = listContentView.findViewById(R.id.progressBar)
        switchModeButton = listContentView.findViewById<View>(R.id.switchModeButton) as? FancyButton
        buttonScrollToTop = listContentView.findViewById(R.id.buttonScrollToTop)
        emptyViewContainer = listContentView.findViewById(R.id.emptyViewContainer)

        header = listContentView.findViewById(R.id.header)
        tvBreadcrumbTextLeft = listContentView.findViewById(R.id.breadcrumb_text_left)
        tvBreadcrumbTextRight = listContentView.findViewById(R.id.breadcrumb_text_right)

        switchModeButton?.setOnClickListener { onSwitchModeClicked(it) }
        rvProductList.setHasFixedSize(true)


        setupAdapter()
        buttonScrollToTop.setOnClickListener { onScrollToTopClicked(it) }
        emptyViewContainer.visibility = View.GONE
        setEmptyView(R.layout.empty_search_results)
        hideAllContentViews()
        setupLayoutManager(context)
        // Landscape phones start with one column. Elsewhere the stored mode decides: Grid gives 2
        // and the other modes give 1.
        columnNumber = if (isForLandscapePhone()) {
            1
        } else {
            when (ListModeStore.settings().currentMode()) {
                ListViewMode.SingleLine -> 1
                ListViewMode.Grid -> 2
                ListViewMode.Big -> 1
            }
        }
        checkEndOfList()
    }

    fun isRegularUserPlaceholder() = regularUser

    fun setRegularUser(value: Boolean) {
        regularUser = value
        refreshItems()
    }

    /**
     * This clears animating so switchListMode works again. It then rebinds all rows and jumps to
     * the position that updateLayout saved.
     */
    private fun scrollToSavedPosition() {
        animating = false
        fastAdapter.notifyAdapterDataSetChanged()
        layoutManager.scrollToPosition(scrollPosition)
    }

    /**
     * The type checks skip the footer's progress item. Returning true marks every click as
     * handled. setItems calls this again on empty input, which reattaches the adapter.
     */
    private fun setupAdapter() {
        fastAdapter.getSelectExtension()
            .isSelectable = true

        fastAdapter.onClickListener = { _, _, item, position ->
            if (item is ProductListItem) {
                onProductClicked(item, position)
            }
            true
        }

        fastAdapter.onLongClickListener = { _, _, item, position ->
            if (item is ProductListItem) {
                onProductLongClicked(item, position)
            }
            true
        }

        rvProductList.adapter = fastAdapter

    }

    private object NoOpProductClickAction: (ProductListItem, Int) -> Unit {
        override fun invoke(p1: ProductListItem, p2: Int) {
        }
    }

    private object NoOpProductLongClickAction: (ProductListItem, Int) -> Unit {
        override fun invoke(p1: ProductListItem, p2: Int) {
        }
    }

    private object NoOpAddToBasketAction: (ProductListItem, Boolean) -> Unit {
        override fun invoke(p1: ProductListItem, p2 : Boolean) {
        }
    }

    private object NoOpToggleFavoriteAction: (ProductListItem, Boolean) -> Unit {
        override fun invoke(p1: ProductListItem, p2 : Boolean) {
        }
    }

    private object NoOpBasketAction: () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpLoadPageAction: () -> Unit {
        override fun invoke() {
        }
    }

    /**
     * hideAllContentViews has already hidden the placeholder, so only the progress bar becomes
     * visible here.
     */
    fun showProgress() {
        hideAllContentViews()

        vProgressBar.visibility = View.VISIBLE
        emptyViewContainer.visibility = View.GONE
    }

    /**
     * Clearing first keeps at most one progress item at the end of the list.
     */
    fun addLoadingFooter() {
        footerAdapter.clear()
        val loadingItem = ProgressItem()
        loadingItem.isEnabled = true
        footerAdapter.add(loadingItem)
    }

    fun setBreadcrumbText(text: String) {
        tvBreadcrumbTextLeft.text = text
    }

    fun setBreadcrumbText(@StringRes strRes: Int) {
        tvBreadcrumbTextLeft.text = resources.getString(strRes)
    }

    /**
     * This replaces any previous placeholder but does not change the container's visibility.
     */
    fun setEmptyView(@LayoutRes layoutRes: Int) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        emptyViewContainer.removeAllViews()
        inflater.inflate(layoutRes, emptyViewContainer, true)
    }

    /**
     * Runs synchronized on this view. Non-empty input is diffed into itemAdapter. Because
     * hideAllContentViews runs first, a new page also removes the loading footer. With an empty
     * list and showEmptyPlaceholderIfNoData true, the placeholder shows, and the count, list and
     * switch button are hidden. When the flag is false, the list stays visible but holds no
     * products.
     */
    @Synchronized
    fun setItems(items: List<ProductInList>, selectedColorFilterIds: Set<Long>) {
        hideAllContentViews()
        if (items.isNotEmpty()) {
            FastAdapterDiffUtil.set(itemAdapter, createProductItems(items, selectedColorFilterIds), ProductItemDiffCallback(), false)
        } else {
            // On empty input the previous items are cleared from itemAdapter, and the adapter is
            // set up and reattached again.
            itemAdapter.clear()
            setupAdapter()
        }

        tvBreadcrumbTextRight.visibility =  if (items.isNotEmpty()) View.VISIBLE else View.GONE
        rvProductList.visibility =  if (items.isNotEmpty()) View.VISIBLE else View.GONE
        emptyViewContainer.visibility =  if (items.isEmpty()) View.VISIBLE else View.GONE
        switchModeButton?.visibility =  if (items.isNotEmpty()) View.VISIBLE else View.GONE

        if (!showEmptyPlaceholderIfNoData) {
            emptyViewContainer.visibility = View.GONE
            rvProductList.visibility =  View.VISIBLE
        }

        refreshItems()
    }

    /**
     * A null cart is ignored, so items keep the previous one. setFavorites handles null the same
     * way.
     */
    fun setCart(rawCart: RawCart?) {
        if (rawCart != null) {
            cart = rawCart
            refreshItems()
        }
    }

    fun setFavorites(rawFavorites: RawFavorites?) {
        if (rawFavorites != null) {
            favorites = rawFavorites
            refreshItems()
        }
    }

    /**
     * Only items currently in itemAdapter are updated, and then every row is redrawn.
     */
    private fun refreshItems() {
        itemAdapter.adapterItems.forEach {
            it.favorites = favorites
            it.cart = cart
            it.cardPriceEnabled = regularUser
        }
        fastAdapter.notifyAdapterDataSetChanged()
    }

    /**
     * The icon is tinted by multiplying it with the primary text color. When the layout has no
     * FancyButton, nothing is shown.
     */
    private fun updateModeIcon() {
        val resId = when (ListModeStore.settings().currentMode()) {
            ListViewMode.SingleLine -> R.drawable.ic_mode_list
            ListViewMode.Grid -> R.drawable.ic_mode_grid
            ListViewMode.Big -> R.drawable.ic_mode_big
        }
        val icon = ContextCompat.getDrawable(context, resId)
        icon?.setColorFilter(ContextCompat.getColor(context, R.color.text_primary), PorterDuff.Mode.MULTIPLY)
        switchModeButton?.setIconResource(icon)
    }

    /**
     * Landscape phones use columnNumber spans, with headers across the full row. That branch
     * returns before the rebuild below, so the saved position and the icon are not updated.
     * Elsewhere the stored mode sets the span count (Grid 2, the others 1), headers and the
     * progress footer span the full row, and products take one span. In Grid, for example, a
     * product fills half the width and the spinner all of it.
     */
    private fun updateLayout() {
        if (isForLandscapePhone()) {
            layoutManager.spanCount = columnNumber
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (fastAdapter.getItem(position)) {
                        is IGridHeaderItem -> layoutManager.spanCount
                        else -> 1
                    }
                }
            }
            return
        } else {
            layoutManager.spanCount = 10
            layoutManager.spanCount = when (ListModeStore.settings().currentMode()) {
                ListViewMode.SingleLine -> 1
                ListViewMode.Grid -> 2
                ListViewMode.Big -> 1
            }
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (fastAdapter.getItem(position)) {
                        is IGridHeaderItem,
                        is ProgressItem -> layoutManager.spanCount
                        else -> when (ListModeStore.settings().currentMode()) {
                            ListViewMode.SingleLine -> 1
                            ListViewMode.Grid -> 1
                            ListViewMode.Big -> 1
                        }
                    }
                }
            }
        }


        // Detaching and reattaching the adapter and layout manager makes every row bind again with
        // the new spans. The first fully visible position is saved beforehand and scrolled to
        // afterwards.
        scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        rvProductList.adapter = null
        rvProductList.layoutManager = null
        rvProductList.adapter = fastAdapter
        rvProductList.layoutManager = layoutManager
        rvProductList.layoutManager?.scrollToPosition(scrollPosition)

        updateModeIcon()
    }

    /**
     * Advances the stored mode and rebuilds the layout. On landscape phones updateLayout returns
     * early, so the spans and the icon stay as they are even though the stored mode changes.
     */
    fun switchListMode() {
        if (animating) return
        ListModeStore.settings().switchMode()
        updateLayout()
    }

    /**
     * Hides the count, list, progress bar, placeholder and loading footer.
     */
    fun hideContent() {
        hideAllContentViews()
    }

}
