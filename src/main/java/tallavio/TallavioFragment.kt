/*
 * Shows the bag screen as a passive view that the view model drives after attachView. The view
 * model calls the show methods to switch between progress, retry and content and to fill the
 * header, category blocks and footer. User actions go back to the view model, tagged with the
 * category id and product id. Category widgets are cached by id so later updates reuse them. The
 * cache is dropped together with the view.
 */
package tallavio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import coil.load
import com.tallebex.mimevan.android.R
import mehdi.sakout.fancybuttons.FancyButton
import org.koin.androidx.viewmodel.ext.android.viewModel
import welvevo.BaseFragment2
import ru.mimevan.ui.tallavio.widgets.CategoryBlockWidget
import ru.mimevan.util.formatRuble
import ru.mimevan.util.toast

class TallavioFragment : BaseFragment2() {
    /**
     * Koin resolves this lazily, on first access.
     */
    private val viewModel: TallavioViewModel by viewModel()

    /**
     * Maps each category id to its widget so repeated showCategories calls update blocks instead
     * of stacking duplicates; it must match blocksContainer's children, which is why clearBlocks
     * empties both.
     */
    private val blockWidgets = mutableMapOf<Int, CategoryBlockWidget>()

    /**
     * All views are bound in onViewCreated, and touching any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressBar: View
    lateinit var retry: View
    lateinit var content: View
    lateinit var headerContainer: ViewGroup
    lateinit var blocksContainer: ViewGroup
    lateinit var tvFooterProductsCount: TextView
    lateinit var tvFooterPriceTotal: TextView
    lateinit var scrollView: NestedScrollView
    lateinit var bottomSheet: View
    lateinit var btnBuy: FancyButton

    override fun onAttach(context: Context) {
        super.onAttach(context)

        hostActivity().setTitle(this, R.string.ab_tallavio)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_tallavio, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onActivityCreated runs after onViewCreated, so every lateinit view is bound before the
        // view model can call back.
        viewModel.attachView(this)
    }

    override fun onDestroyView() {
        // Runs before super so the cache is emptied along with the dying view; otherwise a
        // recreated view would get updates routed to widgets in the old, detached container.
        clearBlocks()

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressBar = view.findViewById(R.id.progressBar)
        retry = view.findViewById(R.id.retry)
        content = view.findViewById(R.id.content)
        headerContainer = view.findViewById(R.id.headerContainer)
        blocksContainer = view.findViewById(R.id.blocksContainer)
        tvFooterProductsCount = view.findViewById(R.id.tvFooterProductsCount)
        tvFooterPriceTotal = view.findViewById(R.id.tvFooterPriceTotal)
        scrollView = view.findViewById(R.id.scrollView)
        bottomSheet = view.findViewById(R.id.bottomSheet)
        btnBuy = view.findViewById(R.id.btnBuy)

        retry.setOnClickListener { viewModel.onRetryClicked() }
        btnBuy.setOnClickListener { viewModel.onBuyClicked() }

        // Nothing is shown until the view model picks a state.
        hideAll()
    }

    fun showProgress() {
        // Each show method hides the other two first, so exactly one of progress, retry or content
        // is visible.
        hideAll()

        progressBar.visibility = View.VISIBLE
    }

    fun showRetry() {
        hideAll()

        retry.visibility = View.VISIBLE
    }

    fun showError() {
        // Only a toast appears; the visible state panel stays as it was.
        toast(R.string.text_error)
    }

    fun showContent() {
        hideAll()

        content.visibility = View.VISIBLE
    }

    fun hideAll() {
        content.visibility = View.GONE
        progressBar.visibility = View.GONE
        retry.visibility = View.GONE
    }

    fun clearBlocks() {
        // Removes from index 0 until the container is empty.
        while (blocksContainer.childCount > 0) blocksContainer.removeViewAt(0)

        blockWidgets.clear()
    }

    fun showCategories(categories: List<BagCategoryVO>) {
        // A new id creates a widget and appends it to the end of the container, while a known id
        // reuses its widget. Ids missing from a later call are not removed: [1,2] followed by
        // [2,3] leaves blocks 1, 2 and 3, with block 1 still showing old data.
        categories.forEach { category ->
            val categoryWidget = blockWidgets[category.id] ?: run {
                val categoryWidget = CategoryBlockWidget(requireContext())

                blocksContainer.addView(categoryWidget)

                blockWidgets[category.id] = categoryWidget

                // The lambdas capture the id of the category that created the widget, and this
                // matches the key the widget is cached under.
                categoryWidget.onProductSelectClicked = { productId -> viewModel.onProductSelectClicked(category.id, productId) }
                categoryWidget.onProductTitleClicked = { productId -> viewModel.onProductTitleClicked(category.id, productId) }
                categoryWidget.onProductDecreaseCountClicked = { productId -> viewModel.onProductDecreaseCountClicked(category.id, productId) }
                categoryWidget.onProductIncreaseCountClicked = { productId -> viewModel.onProductIncreaseCountClicked(category.id, productId) }
                // requireActivity is evaluated at click time and throws if the fragment is
                // detached.
                categoryWidget.onProductColorSelectorClicked = { productId -> viewModel.onProductColorSelectorClicked(requireActivity(), category.id, productId) }
                categoryWidget.onProductSizeSelectorClicked = { productId -> viewModel.onProductSizeSelectorClicked(requireActivity(), category.id, productId) }
                categoryWidget.onExpandClicked = { viewModel.onExpandClicked(category.id) }

                categoryWidget
            }

            // Runs for both new and reused widgets, so every call refreshes the content.
            categoryWidget.set(category)
        }
    }

    fun showHeaderItems(headerVO: HeaderVO) {
        // Unlike the category blocks, the header is fully rebuilt on each call.
        while (headerContainer.childCount > 0) headerContainer.removeViewAt(0)

        headerVO.items.forEach { headerItem: HeaderVO.Item ->
            val v = LayoutInflater.from(context).inflate(R.layout.widget_tallavio_header_item, headerContainer, false)

            v.findViewById<ImageView>(R.id.image).load(headerItem.imageUrl)
            v.findViewById<TextView>(R.id.count).text = "${v.context.resources.getString(R.string.bags_bottom_sheet_label_total_products)} ${headerItem.productsSelected}"
            // toInt truncates toward zero, so 1999.99 is shown as 1999.
            v.findViewById<TextView>(R.id.price).text = headerItem.totalPrice.toInt().formatRuble(v.context)

            v.setOnClickListener { viewModel.onHeaderItemClicked(headerItem.id) }

            headerContainer.addView(v)
        }
    }

    fun showFooter(alreadyInBasket: Boolean, totalProducts: Int, priceTotal: Float) {
        tvFooterProductsCount.text = totalProducts.toString()
        tvFooterPriceTotal.text = priceTotal.toInt().formatRuble(requireContext())

        // Both branches set both the label and the color, so the button never keeps its previous
        // state.
        if (alreadyInBasket) {
            btnBuy.text = requireContext().getString(R.string.btn_already_buy)
            btnBuy.setBackgroundColor(requireContext().resources.getColor(R.color.simple_green))
        }
        else {
            btnBuy.text = requireContext().getString(R.string.btn_buy)
            btnBuy.setBackgroundColor(requireContext().resources.getColor(R.color.orange_gradient_dark))
        }
    }
}
