/*
 * Holds one loaded bag, the fragment that shows it, and two pieces of per-category state: the
 * hidden product ids and the expanded categories. Each user action changes the loaded bag's
 * BagProductModel objects in place and then calls render, which builds the header, category and
 * footer view objects again from the whole bag. load replaces the bag and resets the hidden and
 * expanded state before it renders. Network calls run in viewModelScope; when one fails, the
 * previous bag stays and the retry or error state shows.
 */
package tallavio

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import logging.AppLogger
import ru.mimevan.App
import ru.mimevan.data.AddProductEntry
import ru.mimevan.data.UserRepository
import ru.mimevan.data.tallavio.TallavioRepository
import ru.mimevan.model.BagModel
import ru.mimevan.model.BagProductModel
import ru.mimevan.model.product.getSizesForColorId
import ru.mimevan.model.product.getTitle

/**
 * The bags builder: the bags to choose from (the header), the chosen bag's categories with their
 * products to pick (a radio choice or a check each, with count, colour and size), the total of what is
 * picked, and buying it all into the cart. A category shows at first only the products the server
 * marks active; the others come out on expanding it. The bag that shows first is the server's choice.
 */
class TallavioViewModel(
    private val repository: TallavioRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    private var view: TallavioFragment? = null
    private var bag: BagModel? = null
    /** Per category, the products the server did not mark active: shown only while it is expanded. */
    private val hiddenIds = mutableMapOf<Int, Set<Long>>()
    private val expanded = mutableSetOf<Int>()

    fun attachView(fragment: TallavioFragment) {
        view = fragment
        // A fragment that attaches again gets the loaded bag redrawn without a new request; id 0
        // lets the server pick the first bag.
        if (bag == null) load(0) else render()
    }

    /**
     * Retries the bag that is showing, or id 0 when no bag has loaded yet.
     */
    fun onRetryClicked() = load(bag?.id ?: 0)

    fun onHeaderItemClicked(bagId: Int) {
        if (bagId != bag?.id) load(bagId)
    }

    private fun load(bagId: Int) {
        view?.showProgress()
        viewModelScope.launch {
            try {
                val loaded = repository.getBag(bagId)
                bag = loaded
                // Clears the old bag's state so that its category ids cannot change how the new
                // bag shows.
                hiddenIds.clear()
                expanded.clear()
                // The hidden set holds the products that were not selected at load time. A product
                // picked later stays in this set and still shows because render also shows
                // selected products.
                loaded.categories.forEach { cat -> hiddenIds[cat.id] = cat.products.filter { !it.isSelected }.map { it.id }.toSet() }
                view?.clearBlocks()
                render()
                view?.showContent()
            } catch (e: Exception) {
                AppLogger.error(e, "Cannot load bag $bagId")
                view?.showRetry()
            }
        }
    }

    private fun product(categoryId: Int, productId: Long) =
        bag?.categories?.firstOrNull { it.id == categoryId }?.products?.firstOrNull { it.id == productId }

    fun onProductSelectClicked(categoryId: Int, productId: Long) {
        val category = bag?.categories?.firstOrNull { it.id == categoryId } ?: return
        // Unknown categories and products are ignored. For example, with radio products A (chosen)
        // and B, tapping B selects B and clears A. Tapping B again keeps it chosen, so a radio
        // choice can't be cleared, and a radio tap never changes check products.
        val picked = category.products.firstOrNull { it.id == productId } ?: return
        // A radio product is the one chosen among the category's radio products; a checked one toggles.
        if (picked.isRadioSelection) category.products.filter { it.isRadioSelection }.forEach { it.isSelected = it === picked }
        else picked.isSelected = !picked.isSelected
        render()
    }

    fun onProductTitleClicked(categoryId: Int, productId: Long) {
        if (product(categoryId, productId) != null) App.navigator().openProduct(productId)
    }

    fun onProductDecreaseCountClicked(categoryId: Int, productId: Long) {
        val p = product(categoryId, productId) ?: return
        // The count never drops below 1; at 1 the tap only redraws.
        if (p.count > 1) p.count--
        render()
    }

    fun onProductIncreaseCountClicked(categoryId: Int, productId: Long) {
        val p = product(categoryId, productId) ?: return
        p.count++
        render()
    }

    /** The product's colours to pick from; a new colour keeps the size only where that colour has it. */
    fun onProductColorSelectorClicked(activity: Activity, categoryId: Int, productId: Long) {
        val p = product(categoryId, productId) ?: return
        val colors = p.product.colors
        choose(activity, colors.map { it.name }) { i ->
            p.selectedColorId = colors[i].id
            val sizes = p.product.getSizesForColorId(p.selectedColorId)
            // A size the new colour also offers is kept. Otherwise the first size of that colour
            // is taken, or 0 when the colour has no sizes.
            if (sizes.none { it.id == p.selectedSizeId }) p.selectedSizeId = sizes.firstOrNull()?.id ?: 0
        }
    }

    fun onProductSizeSelectorClicked(activity: Activity, categoryId: Int, productId: Long) {
        val p = product(categoryId, productId) ?: return
        val sizes = p.product.getSizesForColorId(p.selectedColorId)
        choose(activity, sizes.map { it.name }) { i -> p.selectedSizeId = sizes[i].id }
    }

    private fun choose(activity: Activity, names: List<String>, onPicked: (Int) -> Unit) {
        // An empty list opens no dialog. Otherwise render runs after each pick, so the lambdas
        // passed in only need to change the model.
        if (names.isEmpty()) return
        AlertDialog.Builder(activity)
            .setItems(names.toTypedArray()) { _, i -> onPicked(i); render() }
            .show()
    }

    fun onExpandClicked(categoryId: Int) {
        // remove returns false when the id was not in the set, so one call toggles the category.
        if (!expanded.remove(categoryId)) expanded.add(categoryId)
        render()
    }

    /** Puts every picked product, in its count, colour and size, into the cart. */
    fun onBuyClicked() {
        val picked = picked()
        if (picked.isEmpty()) return
        viewModelScope.launch {
            try {
                userRepository.addToCart(picked.map {
                    // Each entry carries the bag price, the catalogue original_price, the chosen
                    // colour, size and chassis ids, the count and the product title.
                    AddProductEntry(it.id, it.price.toDouble(), it.product.original_price.toDouble(),
                        it.selectedColorId, it.selectedSizeId, it.selectedChassisId, count = it.count, desc = it.product.getTitle())
                })
                // Rendering after the add refreshes the footer's in-cart flag, which render reads
                // from userRepository.
                render()
            } catch (e: Exception) {
                AppLogger.error(e, "Cannot put the bag into the cart")
                view?.showError()
            }
        }
    }

    /**
     * Selected products of all categories, in category order; the list is empty when no bag is
     * loaded.
     */
    private fun picked(): List<BagProductModel> = bag?.categories.orEmpty().flatMap { c -> c.products.filter { it.isSelected } }

    private fun render() {
        val view = view ?: return
        val bag = bag ?: return
        val picked = picked()
        val total = bagTotal(picked)
        view.showHeaderItems(HeaderVO(bag.headerItems.map {
            // Only the shown bag's header item uses the live picked count and total; the other
            // items keep the server's figures.
            if (it.id == bag.id) HeaderVO.Item(it.id, it.imageUrl, picked.sumOf { p -> p.count }, total)
            else HeaderVO.Item(it.id, it.imageUrl, it.productsCount, it.productsTotalPrice)
        }))
        view.showCategories(bag.categories.map { cat ->
            val hidden = hiddenIds[cat.id].orEmpty()
            val isExpanded = cat.id in expanded
            // The collapsed products' lowest and highest prices go to the category, both 0f when
            // nothing is hidden. A row shows when its category is expanded, when it is not hidden,
            // or when it is selected.
            val hiddenPrices = cat.products.filter { it.id in hidden }.map { it.price }
            BagCategoryVO(cat.id, cat.title, cat.description, cat.products.map { p ->
                BagProductVO(p.id, p.product.getTitle(), p.price, p.price * p.count, p.count,
                    p.selectedColorImageUrl ?: p.product.picture_catalog, isExpanded || p.id !in hidden || p.isSelected,
                    p.isSelected, p.isRadioSelection, p.selectedColorName, p.selectedColorImageUrl, p.selectedSizeName)
            }, isExpanded, hidden.isNotEmpty(), hidden.size, hiddenPrices.minOrNull() ?: 0f, hiddenPrices.maxOrNull() ?: 0f)
        })
        // True only when something is picked and every picked product is in the cart with the same
        // colour and size; with nothing picked it is false.
        val inCart = picked.isNotEmpty() && picked.all { userRepository.isInCart(it.id, it.selectedColorId, it.selectedSizeId) }
        view.showFooter(inCart, picked.sumOf { it.count }, total)
    }

    override fun onCleared() {
        view = null
    }

    /**
     * bagTotal example: 100f × 2 plus 50f × 1 gives 250f. The sum is taken as Double because sumOf
     * has no Float overload, then converted back to Float.
     */
    companion object {
        /** What the picked products cost: each one's price for its colour and size, times its count. */
        fun bagTotal(picked: List<BagProductModel>): Float = picked.sumOf { (it.price * it.count).toDouble() }.toFloat()
    }
}
