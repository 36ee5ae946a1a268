/*
 * Builds the product page's state from a Page snapshot and turns the user's taps into cart,
 * favourites and navigation calls. refresh loads the product, its optional additional info and the
 * questions count, picks a starting colour and size, and stores a Page. Every later choice
 * replaces page with a changed copy. The collector started in init rebuilds MainData whenever the
 * page, the cart or the favourites change, so the in-cart and favourite marks follow changes made
 * anywhere. Actions read page.value and return at once while it is null, so a call before the
 * first load does nothing.
 */
package product

import analytics.ActivityTracker
import android.content.Context
import android.content.Intent
import android.text.Html
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.navigation.ProductFilters
import app.productpage.components.BuyButtonState
import cart.CartItemRequest
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.reviews.ReviewsActivity
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import logging.AppLogger
import ru.mimevan.App
import ru.mimevan.data.ProductRepository
import ru.mimevan.data.UserRepository
import ru.mimevan.data.WebServiceNew
import ru.mimevan.presentation.questions.QuestionsActivity
import ru.mimevan.util.WebResult
import ru.mimevan.data.products.ProductRepositoryNew
import ru.mimevan.domain.model.Product
import ru.mimevan.domain.model.ProductAdditionalInfo
import ru.mimevan.domain.model.ProductGift
import ru.mimevan.model.Catalog
import ru.mimevan.model.product.DetailedProduct
import ru.mimevan.model.product.getBonusPoints
import ru.mimevan.model.product.getDiscountPercent
import ru.mimevan.model.product.getOldPrice
import ru.mimevan.model.product.getPrice
import ru.mimevan.model.product.getRegularCustomerDiscountPercent
import ru.mimevan.model.product.getSizeByColorIdSizeId
import ru.mimevan.model.product.getSizesForColorId
import ru.mimevan.model.product.getTitle
import ru.mimevan.model.product.isAvailableAddToFavorites
import ru.mimevan.model.product.isCutPriceReasonExists
import ru.mimevan.model.product.kitSize
import ru.mimevan.model.product.previewImages
import ru.mimevan.model.product.rawCharacteristics
import ru.mimevan.model.product.videoUrls
import ru.mimevan.ui.widget.ProductCharacteristicsVO
import ru.mimevan.ui.widget.ProductCharacteristicsView

/**
 * The product page ([ProductPageView]) of the product, colour and size of [request]: the product of
 * the old API (prices, variants, pictures, reviews) with the new API's additional info (similar and
 * related products, the bundle group, simple kits, banners), and the buy and favourite states that
 * follow the cart and the favourites.
 */
class ProductDetailViewModel(
    private val request: CartItemRequest,
    private val productRepository: ProductRepository,
    private val productRepositoryNew: ProductRepositoryNew,
    private val userRepository: UserRepository,
    private val api: WebServiceNew,
    private val analyticsTracker: AnalyticsTracker,
) : ViewModel() {

    /** Idle while the product loads, Loading when it could not be loaded (retry), Loaded with the page. */
    sealed class ProductDetailState {
        object Idle : ProductDetailState()
        object Loading : ProductDetailState()
        /**
         * Loaded is a plain class, so two instances are never equal and every rebuild reaches the
         * StateFlow's collectors, even when nothing changed.
         */
        class Loaded(val data: MainData) : ProductDetailState()
    }

    /** What the page is built from: the product, its additional info and the user's choices on the page. */
    private data class Page(
        val product: DetailedProduct,
        val info: ProductAdditionalInfo?,
        val colorId: Long,
        val sizeId: Long,
        val uncheckedGroupIds: Set<String> = emptySet(),
        val simpleKitId: Long? = null,
        val questionsCount: Int = 0,
    )

    /**
     * This is the single source for the page. It stays null until refresh succeeds, and each
     * choice then replaces it with a copy instead of changing it. The init collector skips null.
     */
    private val page = MutableStateFlow<Page?>(null)
    /**
     * Starts Idle, and refresh sets it back to Idle before every load.
     */
    private val _stateFlow = MutableStateFlow<ProductDetailState>(ProductDetailState.Idle)
    val stateFlow: StateFlow<ProductDetailState> = _stateFlow.asStateFlow()

    /** The index of the picture to show once a colour is chosen (its first picture). */
    private val _sizeResetFlow = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    /**
     * The one-slot buffer lets tryEmit from a plain, non-suspending call succeed while a collector
     * is busy. There is no replay, so with no collector the value is dropped.
     */
    val sizeResetFlow: SharedFlow<Int> = _sizeResetFlow

    /**
     * A request with a defective id loads from the defective catalogue, and the pickup line opens
     * that same catalogue.
     */
    private val catalog = if (request.defectiveId != null) Catalog.DEFECTED else Catalog.MAIN

    /**
     * Read at each use rather than cached, so prices follow the user's regular status at the next
     * rebuild. It is false when there is no auth data.
     */
    private val isRegularUser get() = userRepository.userInfoFlow.value.authData?.isRegular == true

    init {
        viewModelScope.launch {
            // combine emits only once each source has a value, and then again on any change. The
            // cart and favourites values are dropped because mainData reads the repository
            // directly. They only trigger a rebuild of the same Page.
            combine(page, userRepository.rawCartFlow, userRepository.rawFavoritesFlow) { p, _, _ -> p }
                .collect { p -> if (p != null) _stateFlow.value = ProductDetailState.Loaded(mainData(p)) }
        }
        // Starts the first load as soon as the view model is created.
        refresh()
    }

    fun refresh() {
        _stateFlow.value = ProductDetailState.Idle
        viewModelScope.launch {
            try {
                val product = productRepository.getProduct(request.productId, catalog.id)
                // Additional info is optional, and any failure there gives null. The page is then
                // built with no sections, no simple kits and only the product's own banners.
                val info = try {
                    productRepositoryNew.getProductAdditionalInfo(request.productId)
                } catch (e: Exception) {
                    null
                }
                // Takes the requested colour if the product has it, else the product's only
                // colour, else preferred_picture_id. For example, a request for colour 7 on a
                // product with colours 3 and 5 falls to preferred_picture_id.
                val colorId = request.colorId?.takeIf { id -> product.colors.any { it.id == id } }
                    ?: product.colors.singleOrNull()?.id ?: product.preferred_picture_id
                val sizes = product.getSizesForColorId(colorId)
                // The size comes the same way from the chosen colour's sizes, with 0 as the last
                // choice. A colour with sizes 11 and 12 and no valid request gets 0, which leaves
                // the buy button Disabled until a size is tapped.
                val sizeId = request.sizeId?.takeIf { id -> sizes.any { it.id == id } } ?: sizes.singleOrNull()?.id ?: 0L
                // Only the total count is used. A result that is not Success counts as 0 questions
                // rather than failing the load.
                val questions = api.getQuestionsForProduct(request.productId, page = 1, sort = "")
                userRepository.addProductToHistory(product.id)
                // History and the view event are recorded only after the product call succeeded.
                // An exception here still skips the Page assignment below.
                analyticsTracker.trackProductView(product.id, colorId, sizeId, product.getPrice(isRegularUser, colorId, sizeId).toDouble(),
                    product.getOldPrice(colorId, sizeId).toDouble(), product.getTitle(), null)
                page.value = Page(product, info, colorId, sizeId,
                    questionsCount = (questions as? WebResult.Success)?.data?.meta?.pagination?.totalCount ?: 0)
            } catch (e: Exception) {
                // Any exception from the product, questions, history or tracking calls ends here.
                // page keeps its previous value, and the state turns to Loading for a retry.
                _stateFlow.value = ProductDetailState.Loading
            }
        }
    }

    // ── the page's data ──────────────────────────────────────────────────────

    private fun mainData(p: Page): MainData {
        val d = p.product
        val regular = isRegularUser
        // Prices and the discount are truncated to whole numbers for display, so 999.9 shows as
        // 999.
        val price = d.getPrice(regular, p.colorId, p.sizeId).toInt()
        val oldPrice = d.getOldPrice(p.colorId, p.sizeId).toInt()
        val discount = d.getDiscountPercent(regular, p.colorId, p.sizeId).toInt()
        // The discount colour comes from the app-wide parameters, so every price badge uses the
        // same colour.
        val discountColor = Color(App.commonParameters.discountColor)
        // color is null when colorId matches none of the product's colours, such as a
        // preferred_picture_id fallback. That null brings in the preview images and, with more
        // than one colour, the assortment notice.
        val color = d.colors.find { it.id == p.colorId }
        // The colour's pictures are comma separated, and blank parts are dropped, so
        // "a.jpg,,b.jpg" gives two images. With none, the preview images below are shown instead.
        val pictures = color?.picture?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        // inFavorites is null, not false, when the product cannot be favourited, so the page can
        // hide the toggle. Banners are the product's own, followed by the additional info's.
        // Simple kits are marked selected by simpleKitId. Inactive sizes show a fixed out-of-stock
        // text in place of their description.
        return MainData(
            title = d.getTitle(),
            productId = d.id,
            brand = d.vendor,
            inFavorites = if (d.isAvailableAddToFavorites()) userRepository.isInFavorites(d.id, p.colorId, p.sizeId) else null,
            buyBtnState = buyButtonState(p),
            images = pictures.ifEmpty { d.previewImages },
            price = when {
                // A regular-customer discount wins, giving a full price with the old price and
                // percent. Otherwise an old price of 1200 over a price of 1000 gives a sale price.
                // Equal prices give a single price.
                d.getRegularCustomerDiscountPercent(regular, p.colorId, p.sizeId) > 0 ->
                    MainData.Price.FullPrice(price, oldPrice, discount, discountColor)
                oldPrice > price -> MainData.Price.SalePrice(price, oldPrice, discount, discountColor)
                else -> MainData.Price.SinglePrice(price)
            },
            colors = d.colors.mapIndexed { i, c ->
                MainData.TitleBlock.ImageTitleBlock(c.id, i, c.id == p.colorId, c.name,
                    d.getPrice(regular, c.id).toInt(), c.picture_catalog)
            },
            sizes = d.getSizesForColorId(p.colorId).mapIndexed { i, s ->
                MainData.TitleBlock.InfoTitleBlock(s.id, i, s.id == p.sizeId, s.name,
                    d.getPrice(regular, p.colorId, s.id).toInt(), if (s.isActive) s.description else "нет в наличии")
            },
            rating = MainData.Rating(d.rating, d.userReviews.size),
            additionalItems = sections(p),
            pickupInfo = deliveryInfo(d.mskPiterKazPickupDates),
            courierInfo = deliveryInfo(d.mskPiterKazDeliveryDates),
            defectiveReason = if (d.isCutPriceReasonExists()) d.defectsInfo else null,
            badgeUrls = d.badges.map { it.url },
            kitSize = d.kitSize,
            bonusPoints = d.getBonusPoints(p.colorId, p.sizeId),
            isExclusive = d.is_exclusive,
            manuals = d.instructions,
            gifts = d.gifts.map { ProductGift("${it.name} × ${it.count}", "") },
            banners = d.banners.map { ProductAdditionalInfo.Banner(it.text, it.img) } + p.info?.banners.orEmpty(),
            simpleKits = p.info?.simpleKits.orEmpty().map { it.copy(selected = it.id == p.simpleKitId) },
            videos = d.videoUrls,
            ageGroup = d.agegroup,
            questionsCount = p.questionsCount,
            showAssortmentRestriction = d.colors.size > 1 && color == null,
            paymentPartsDolyami = null,
            paymentPartsPodeli = null,
        )
    }

    /**
     * Not available when the product, its colour or size is off; disabled until a size is chosen
     * where the colour has sizes; in the cart when that variant is there.
     */
    private fun buyButtonState(p: Page): BuyButtonState {
        val d = p.product
        val sizes = d.getSizesForColorId(p.colorId)
        val size = d.getSizeByColorIdSizeId(p.colorId, p.sizeId)
        return when {
            // An unknown colour id gives a null isActive, not false, so it does not mark the
            // product unavailable. The same holds for a size that is not found.
            !d.available || d.colors.find { it.id == p.colorId }?.isActive == false || size?.isActive == false ->
                BuyButtonState.ProductNotAvailable
            // The colour has sizes but the chosen id matches none of them, such as 0 after a
            // colour switch. The button stays disabled until a size is tapped.
            sizes.isNotEmpty() && size == null -> BuyButtonState.Disabled
            // Cart membership is checked for this exact product, colour and size, so another size
            // of the same product still shows NotInCart.
            userRepository.isInCart(d.id, p.colorId, p.sizeId) -> BuyButtonState.InCart
            else -> BuyButtonState.NotInCart
        }
    }

    private fun sections(p: Page): List<ProductSection> {
        // Without additional info there are no sections at all.
        val info = p.info ?: return emptyList()
        // Lines are never marked selected and carry no subtitle. Their price is the product's
        // actual price, truncated.
        fun lines(products: List<Product>) = products.mapIndexed { i, it ->
            MainData.TitleBlock.InfoTitleBlock(it.id, i, false, it.title, it.price.actual.toInt(), "")
        }
        // The page's own product is removed here because groupItems always puts it first.
        val group = info.group.products.filter { it.id != p.product.id }
        // The order is similar, group, additional, then accessories, and empty ones are dropped.
        // The group total sums the checked items, own product included. For example, own 1000 plus
        // a checked 500 with an unchecked 300 gives 1500.
        return listOfNotNull(
            info.similar.takeIf { it.products.isNotEmpty() }?.let { ProductSection.TitleBlock(it.name, lines(it.products)) },
            group.takeIf { it.isNotEmpty() }?.let { ProductSection.Group(info.group.name, groupItems(p, group),
                groupItems(p, group).filter { it.isChecked }.sumOf { it.price }, true, groupButtonState(p, group)) },
            info.additional.takeIf { it.products.isNotEmpty() }?.let { ProductSection.TitleBlock(it.name, lines(it.products)) },
            info.accessories.takeIf { it.products.isNotEmpty() }?.let { ProductSection.TitleBlock(it.name, lines(it.products)) },
        )
    }

    /** This product first (always checked), then the others of the group, checked unless unticked. */
    private fun groupItems(p: Page, group: List<Product>): List<ProductSection.Group.Item> {
        val d = p.product
        // The own item uses the chosen variant's price and first preview image. It is disabled so
        // it cannot be unchecked.
        val own = ProductSection.Group.Item(d.id.toString(), d.previewImages.first(), d.getTitle(),
            d.getPrice(isRegularUser, p.colorId, p.sizeId).toInt(), isChecked = true, isEnabled = false)
        return listOf(own) + group.map {
            // Item ids are product ids as strings, the same keys that toggleKitSelection stores in
            // uncheckedGroupIds.
            ProductSection.Group.Item(it.id.toString(), imageOf(it.id), it.title, it.price.actual.toInt(),
                isChecked = it.id.toString() !in p.uncheckedGroupIds, isEnabled = true)
        }
    }

    private fun groupButtonState(p: Page, group: List<Product>): BuyButtonState {
        // These are the group's other products that the user has not unchecked.
        val checked = group.filter { it.id.toString() !in p.uncheckedGroupIds }
        return when {
            // The group button follows the main button while the product is unavailable or has no
            // size chosen.
            buyButtonState(p) == BuyButtonState.ProductNotAvailable -> BuyButtonState.ProductNotAvailable
            buyButtonState(p) == BuyButtonState.Disabled -> BuyButtonState.Disabled
            // The button is InCart only when the main variant and every checked other are in the
            // cart. With all others unchecked, the main variant alone decides.
            buyButtonState(p) == BuyButtonState.InCart && checked.all { userRepository.isInCart(it.id, it.colorId, it.sizeId) } ->
                BuyButtonState.InCart
            else -> BuyButtonState.NotInCart
        }
    }

    /**
     * Builds another product's image from this page's first preview image by replacing every "p"
     * plus digits run with "p" and the id. For example, ".../p123_1.jpg" for id 456 becomes
     * ".../p456_1.jpg". It is empty while no page is loaded.
     */
    private fun imageOf(id: Long) = page.value?.product?.previewImages?.first()?.replace(Regex("p\\d+"), "p$id").orEmpty()

    /** The server's delivery line for the city: {"date": ..., "cost": ...}, else none. */
    private fun deliveryInfo(raw: Any?): MainData.DeliveryInfo? {
        // Anything but a map gives no line, and so does a map without "date". A missing cost
        // becomes an empty string.
        val map = raw as? Map<*, *> ?: return null
        return MainData.DeliveryInfo(map["date"]?.toString() ?: return null, map["cost"]?.toString().orEmpty())
    }

    // ── choices and actions ──────────────────────────────────────────────────

    fun selectColor(item: MainData.TitleBlock) {
        val p = page.value ?: return
        val sizes = p.product.getSizesForColorId(item.id)
        // Keeps the current size if the new colour has it, else the new colour's only size, else
        // 0. Moving from size 12 to a colour with sizes 11 and 12 keeps 12, while a colour with
        // sizes 20 and 21 gives 0.
        page.value = p.copy(colorId = item.id, sizeId = sizes.find { it.id == p.sizeId }?.id ?: sizes.singleOrNull()?.id ?: 0L)
        // Sends the gallery back to its first picture, since the new colour has its own pictures.
        _sizeResetFlow.tryEmit(0)
    }

    fun selectSize(item: MainData.TitleBlock) {
        val p = page.value ?: return
        // Any id is stored as given, and buyButtonState then judges whether it is usable.
        page.value = p.copy(sizeId = item.id)
    }

    /** Puts the chosen variant into the cart; once it is there, the button opens the cart. */
    fun addToCart() {
        val p = page.value ?: return
        // Unavailable and Disabled states ignore the tap.
        when (buyButtonState(p)) {
            BuyButtonState.InCart -> App.navigation.openCart()
            // The coroutine works on the Page captured now, so a colour or size change during the
            // call does not change what is added.
            BuyButtonState.NotInCart -> viewModelScope.launch { addToCart(p, p.product.id, p.colorId, p.sizeId) }
            else -> Unit
        }
    }

    private suspend fun addToCart(p: Page, id: Long, colorId: Long, sizeId: Long) {
        val d = p.product
        try {
            // The defective id is sent only for this page's own product and only when it is
            // nonzero. The chosen variant's prices go with it. Failures are only logged, with no
            // retry or message.
            userRepository.addToCart(
                CartItemRequest(id, colorId, sizeId, d.defective_id.takeIf { it != 0L && id == d.id }),
                d.getPrice(isRegularUser, colorId, sizeId), d.getOldPrice(colorId, sizeId), d.description
            )
        } catch (e: Exception) {
            AppLogger.logError(e)
        }
    }

    fun toggleFavorite() {
        val p = page.value ?: return
        val d = p.product
        viewModelScope.launch {
            // The choice follows membership at tap time. The result shows on the page through the
            // favourites flow and the init collector.
            if (userRepository.isInFavorites(d.id, p.colorId, p.sizeId)) {
                userRepository.deleteFromFavorites(d.id, p.colorId, p.sizeId, d.getPrice(isRegularUser, p.colorId, p.sizeId).toDouble())
            } else {
                userRepository.addToFavorites(d.id, p.colorId, p.sizeId, d.getPrice(isRegularUser, p.colorId, p.sizeId),
                    d.getOldPrice(p.colorId, p.sizeId), d.description)
            }
        }
    }

    /** The bundle group's buy button: this product and the checked others into the cart. */
    fun addAllKitsToCart() {
        val p = page.value ?: return
        val info = p.info ?: return
        // Uses the same check as the group's button, so a tap does what the button shows.
        val state = groupButtonState(p, info.group.products.filter { it.id != p.product.id })
        if (state == BuyButtonState.InCart) {
            App.navigation.openCart()
            return
        }
        // Disabled and unavailable groups do nothing.
        if (state != BuyButtonState.NotInCart) return
        viewModelScope.launch {
            // The page's own variant is added first when missing. Its failure is logged inside
            // addToCart and does not stop the others.
            if (!userRepository.isInCart(p.product.id, p.colorId, p.sizeId)) addToCart(p, p.product.id, p.colorId, p.sizeId)
            try {
                // Each checked other product not yet in the cart is added in turn. An exception
                // stops the remaining ones, while those already added stay in the cart.
                info.group.products.filter { it.id != p.product.id && it.id.toString() !in p.uncheckedGroupIds }
                    .filter { !userRepository.isInCart(it.id, it.colorId, it.sizeId) }
                    .forEach { userRepository.addToCart(it) }
            } catch (e: Exception) {
                AppLogger.logError(e)
            }
        }
    }

    fun toggleKitSelection(item: CartItemRequest) {
        val p = page.value ?: return
        val id = item.productId.toString()
        // A tap flips the product's membership in the unchecked set. Tapping id 5 twice removes it
        // and then adds it back.
        page.value = p.copy(uncheckedGroupIds = if (id in p.uncheckedGroupIds) p.uncheckedGroupIds - id else p.uncheckedGroupIds + id)
    }

    fun onSimpleKitClick(id: Long) {
        val p = page.value ?: return
        // Tapping the selected kit again clears the selection.
        page.value = p.copy(simpleKitId = if (p.simpleKitId == id) null else id)
    }

    fun openProduct(item: CartItemRequest) = App.navigation.showProduct(item)

    /** The brand line: the brand's products. */
    fun openProductInfo() {
        val d = page.value?.product ?: return
        // Opens the brand's product list with no filters applied.
        App.navigation.showBrand(d.brandId, d.vendor, ProductFilters.EMPTY)
    }

    fun showDescription(context: Context) {
        val d = page.value?.product ?: return
        // The description is shown as HTML in a dialog, the same as the defect text below.
        showText(context, context.getString(R.string.description), d.description)
    }

    fun openDefectInfo(context: Context) {
        val d = page.value?.product ?: return
        showText(context, context.getString(R.string.defefective_reason), d.defectsInfo)
    }

    /** The characteristics of the product and, for a kit, of each product in it. */
    fun sendCharacteristics(context: Context) {
        val d = page.value?.product ?: return
        // The dialog lists a single sub-product, the product itself under its title, with its raw
        // characteristics. It sits inside a ScrollView so a long list can scroll.
        val view = ProductCharacteristicsView(context).apply {
            setData(ProductCharacteristicsVO(d.getTitle(), listOf(ProductCharacteristicsVO.SubProduct(d.getTitle(), d.rawCharacteristics))))
        }
        AlertDialog.Builder(context).setTitle(R.string.characteristics)
            .setView(ScrollView(context).apply { addView(view) }).setPositiveButton(R.string.btn_ok, null).show()
    }

    /** The products of the kit and how many of each. */
    fun openKitDetails() {
        val p = page.value ?: return
        // Uses the kit of the chosen colour and size, else the first size of the first colour
        // entry. With no kit entries the call does nothing.
        val items = p.product.kit[p.colorId]?.get(p.sizeId) ?: p.product.kit.values.firstOrNull()?.values?.firstOrNull() ?: return
        // A dialog needs an activity, so nothing is shown while none is current.
        val context = ActivityTracker.currentActivity() ?: return
        // Lines are joined with "<br>" because showText renders the text as HTML.
        showText(context, context.getString(R.string.kit_composition), items.joinToString("<br>") { "${it.in_kit_tovar_name} × ${it.cnt}" })
    }

    fun shareProduct(context: Context) {
        val d = page.value?.product ?: return
        val text = "${d.getTitle()}\n${d.url}"
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from any context, including one that is
        // not an activity.
        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openReviews(context: Context) {
        val d = page.value?.product ?: return
        context.startActivity(ReviewsActivity.createIntent(context, d.id, d.getTitle()))
    }

    /** The questions line: the product's questions and answers. */
    fun logProductView() {
        val d = page.value?.product ?: return
        // Without a current activity nothing opens.
        val context = ActivityTracker.currentActivity() ?: return
        context.startActivity(QuestionsActivity.createIntent(context, d.id, d.getTitle()))
    }

    /** The courier delivery line: the cart, where the delivery is chosen. */
    fun openCart(context: Context) = App.navigation.openCart()

    /** The pickup line: the catalog, to pick more for the same pickup. */
    fun openCatalog(context: Context) = App.navigation.openCatalog(catalog)

    /** The payment line: checkout, where the payment is chosen. */
    fun openCheckout() = App.navigation.openCheckout("")

    private fun showText(context: Context, title: String, html: String) {
        // The text goes through Html.fromHtml, so markup in the server's strings is rendered
        // rather than shown raw.
        AlertDialog.Builder(context).setTitle(title)
            .setMessage(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)).setPositiveButton(R.string.btn_ok, null).show()
    }
}
