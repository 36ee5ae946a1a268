/*
 * Builds one RecyclerView row for a catalog product. It picks a layout from the tablet check and
 * the list view mode, then fills in title, image, prices, discount, badges, cart state and
 * favorite state on each bind. When color filters are selected, the last matching color supplies
 * the picture and the variant whose prices are shown. The owner sets cart, favorites and
 * cardPriceEnabled before binding. Clicks reach the owner through the three callbacks; the row
 * only flips its own widgets. The ViewHolder keeps the last image URL so a rebind with the same
 * URL does not reload.
 */
package app.productlist2

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.recycler.AbstractLayoutItem
import coil.load
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.views.ProductBadgesView
import com.tallebex.mimevan.android.widget.AddToBasketWidget
import com.tallebex.mimevan.android.widget.FavoritesStarWidget
import ru.mimevan.App
import ru.mimevan.model.RawCart
import ru.mimevan.model.RawFavorites
import ru.mimevan.model.product.ProductInList
import ru.mimevan.model.product.getOldPrice
import ru.mimevan.model.product.getPrice
import ru.mimevan.model.product.hasCardDiscount
import ru.mimevan.util.calcDiscountPercent
import ru.mimevan.util.makeDiscountText
import ru.mimevan.util.setAntiAlias
import ru.mimevan.util.setStrikeThru
import settings.AppSettingsHolder
import welvevo.KeyboardUtils.applyPrimaryTint
import formatting.PriceFormat
import utils.DrawableUtils
import settings.ListModeSettings.ListViewMode
import com.tallebex.mimevan.android.api.data.product.ProductBadges

/**
 * A non-empty selectedColorFilterIds switches the image and the prices to a matching color
 * variant; context serves tablet checks and string lookups.
 */
class ProductListItem(
    private val context: Context,
    val product: ProductInList,
    private val selectedColorFilterIds: Set<@JvmSuppressWildcards Long>
) : AbstractLayoutItem() {

    /**
     * Never reassigned here, so type always returns 0.
     */
    private var itemType = 0

    /**
     * Read both at bind time and at click time; null counts as not in cart.
     */
    var cart: RawCart? = null
    /**
     * Null counts as not favorite.
     */
    var favorites: RawFavorites? = null
    /**
     * Passed to getPrice, getOldPrice and hasCardDiscount as the card-price switch.
     */
    var cardPriceEnabled: Boolean = false

    /**
     * The defaults do nothing; the owner replaces them to act on clicks.
     */
    var onBuyAction: () -> Unit = {}
    var onCartChanged: (newState: Boolean) -> Unit = {}
    var onFavoriteChanged: (newState: Boolean) -> Unit = {}

    fun isInCart() = cart?.isProductInCart(product) ?: false

    fun bindProduct(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // Read once per bind; the favorite click handler reuses this captured value.
        val isProductInFavorite = favorites?.isProductFavorite(product) ?: false
        holder.getFavoriteIcon()?.visibility =
            if (isProductInFavorite) View.VISIBLE else View.GONE
        holder.getFavoriteWidget()?.set(isProductInFavorite, false)
        holder.getTitle().text = product.title

        val useCardPrice = cardPriceEnabled
        val viewMode = AppSettingsHolder.appSettings.listViewMode

        // Default picture: the big image on tablets and in Grid or Big mode, the small one in
        // SingleLine mode.
        var preview = if (App.isTablet(context)) {
            product.previewImageUrlBig
        } else {
            when (viewMode) {
                ListViewMode.SingleLine ->
                    product.previewImageUrlSmall
                else ->
                    product.previewImageUrlBig
            }
        }

        // -1 means no color variant, so the base product prices are used below.
        var imageVariantId = -1L

        // A color matching the selected filters supplies the picture and the variant for pricing
        if (selectedColorFilterIds.isNotEmpty()) {
            val matchingColors =
                product.getMatchColorsByFilterIds(selectedColorFilterIds)
            if (matchingColors.isNotEmpty()) {
                // With several matches, the last one wins.
                val matchingColor = matchingColors.last()
                imageVariantId = matchingColor.id
                preview = if (App.isTablet(context)) {
                    matchingColor.picture
                } else {
                    matchingColor.picture_catalog
                }
            } else {
                // Filters are active but no color matches, so the image falls back to the default
                // below and the prices use the base product.
                preview = ""
                imageVariantId = -1L
            }
        }

        // Also covers a matching color whose picture field is empty.
        if (TextUtils.isEmpty(preview)) {
            preview = if (App.isTablet(context)) {
                product.previewImageUrlBig
            } else {
                when (viewMode) {
                    ListViewMode.SingleLine ->
                        product.previewImageUrlSmall
                    else ->
                        product.previewImageUrlBig
                }
            }
        }

        // Prices, image, badges, buttons and click listeners are bound on every bind, even when no
        // preview URL exists.
        run {
            var mainPrice: Int
            var oldPrice: Int

            val variantId = imageVariantId

            // Example without a variant: the product's own getPrice and getOldPrice with the card
            // flag decide both numbers.
            if (variantId == -1L) {
                mainPrice = product.getPrice(useCardPrice).toInt()
                oldPrice = product.getOldPrice(useCardPrice).toInt()
            } else {
                mainPrice = product.getPrice(
                    useCardPrice,
                    variantId,
                    -1,
                    -1
                ).toInt()
                oldPrice = product.getOldPrice(
                    variantId,
                    -1,
                    -1
                ).toInt()

                // The old price is dropped when it is not above the main price, or when a card
                // discount applies. In that case the old price becomes the single shown price. For
                // example, a main price of 1000 with an old price of 1000 shows 1000 and no
                // struck-through price.
                if (oldPrice <= mainPrice ||
                    useCardPrice && product.hasCardDiscount(variantId)
                ) {
                    mainPrice = oldPrice
                    oldPrice = 0
                }
            }

            // The main price is written first; bindPriceAndDiscount then handles the discount
            // label and the old-price line.
            holder.bindPrice(mainPrice)
            holder.bindPriceAndDiscount(
                mainPrice,
                oldPrice
            )

            holder.loadImage(preview)

            holder.getBadges()?.setBadges(ProductBadges(product.badges.map { ProductBadges.BadgeEntry(it.id, it.url) }))
            holder.getBadges()?.visibility =
                if (product.badges.isEmpty()) View.GONE else View.VISIBLE

            // The selected state and label tell the user whether the product is already in the
            // cart.
            if (isInCart()) {
                holder.getBuyButton()?.isSelected = true
                holder.getBuyButton()?.text = context.getString(
                    R.string.btn_already_buy
                )
            } else {
                holder.getBuyButton()?.isSelected = false
                holder.getBuyButton()?.text = context.getString(
                    R.string.btn_buy
                )
            }
            // Passes false here, whereas the click handlers pass true.
            holder.getBasketWidget()?.set(isInCart(), false)

            // Listeners are reset on every bind so they refer to this item and holder after view
            // recycling.
            holder.getBuyButton()?.setOnClickListener { v -> handleBuyClick(v) }
            holder.getBasketWidget()
                ?.setOnClickListener { v -> handleCartClick(holder, v) }

            holder.getFavoriteWidget()?.visibility =
                if (product.isAvailableAddToFavorites) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // The toggle direction comes from the state read at this bind, so it stays fixed until
            // the next bind.
            holder.getFavoriteWidget()?.setOnClickListener { v ->
                handleFavoriteClick(
                    holder,
                    isProductInFavorite,
                    v
                )
            }
        }
    }

    /**
     * Already in cart: hand off to onBuyAction. Otherwise ask the owner to add the product.
     */
    private fun handleBuyClick(v: View?) {
        if (isInCart()) {
            onBuyAction()
        } else {
            onCartChanged(true)
        }
    }

    /**
     * Removal happens only when exactly one variant of the product is in the cart. With more
     * variants, a tap on an in-cart row does nothing.
     */
    private fun handleCartClick(holder: ViewHolder, v: View?) {
        if (isInCart()) {
            val cart = cart

            if (cart?.numberOfProductsVariants(product) == 1) {
                holder.getBasketWidget()?.set(false, true)
                onCartChanged(false)
            }
        } else {
            holder.getBasketWidget()?.set(true, true)
            onCartChanged(true)
        }
    }

    /**
     * Flips the star at once and reports the new state; favorites is not changed here.
     */
    private fun handleFavoriteClick(holder: ViewHolder, favoriteState: Boolean, view: View) {
        holder.getFavoriteWidget()?.set(!favoriteState, true)
        onFavoriteChanged(!favoriteState)
    }

    /**
     * Views are looked up once per inflated layout. The nullable fields are views that a layout
     * may lack, since the as? casts yield null when the view is missing or of another type.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun getTitle(): TextView {
            return title
        }

        fun getBuyButton(): Button? {
            return buyButton
        }

        fun getFavoriteIcon(): ImageView? {
            return favoriteIcon
        }

        fun getBasketWidget(): AddToBasketWidget? {
            return basketWidget
        }

        fun getFavoriteWidget(): FavoritesStarWidget? {
            return favoriteWidget
        }

        fun getBadges(): ProductBadgesView? {
            return badges
        }

        private val root: ViewGroup
        private val preview: ImageView
        private val title: TextView
        private val favoriteIcon: ImageView?
        private val oldPrice: TextView
        private val badges: ProductBadgesView?
        private val buyButton: Button?
        private val discount: TextView?
        private val price: TextView
        private val basketWidget: AddToBasketWidget?
        private val favoriteWidget: FavoritesStarWidget?
        private var currentUrl = ""

        init {

            root = v as ViewGroup
            preview = root.findViewById(R.id.imgPreview)
            title = root.findViewById(R.id.text_goods_title)
            favoriteIcon = root.findViewById<View>(R.id.img_favorite_goods) as? ImageView
            oldPrice = root.findViewById(R.id.text_goods_old_price)
            badges = root.findViewById<View>(R.id.badgesView) as? ProductBadgesView
            buyButton = root.findViewById<View>(R.id.btn_buy) as? Button
            discount = root.findViewById<View>(R.id.discount) as? TextView
            price = root.findViewById(R.id.text_goods_price)
            basketWidget = root.findViewById<View>(R.id.tog_btn_basket) as? AddToBasketWidget
            favoriteWidget = root.findViewById<View>(R.id.tog_btn_favorite) as? FavoritesStarWidget

            // The old price is always drawn struck through.
            oldPrice.setStrikeThru(true)
            oldPrice.setAntiAlias(true)
            applyPrimaryTint(v)
        }

        /**
         * Skips reloading when the recycled holder already shows this URL. For example, binding
         * "a.jpg" twice loads it once.
         */
        fun loadImage(url: String) {
            if (url == currentUrl) {
                return
            }

            currentUrl = url

            preview.load(url)
        }

        /**
         * The discount label appears only when oldPrice > 0 and the computed percent is positive.
         * Its text is rewritten only when oldPrice > price; otherwise the previous text stays.
         */
        fun bindPriceAndDiscount(price: Int, oldPrice: Int) {
            discount?.isVisible = oldPrice > 0 && calcDiscountPercent(price.toDouble(), oldPrice.toDouble()) > 0

            if (oldPrice > price) {
                discount?.text = makeDiscountText(price.toDouble(), oldPrice.toDouble())
            }

            // Tints the label background with the app-wide discount color on every bind.
            discount?.background?.let { DrawableUtils.applyColor(it, App.commonParameters.discountColor) }

            val ctx = root.context

            // INVISIBLE keeps the line's space in the layout, unlike GONE.
            if (oldPrice == 0) {
                this.oldPrice.visibility = View.INVISIBLE
            } else {
                // Formatted with PriceFormat and followed by the currency sign, the same way
                // bindPrice does it.
                this.oldPrice.text = "${PriceFormat.get().format(oldPrice)} " +
                        ctx.getString(R.string.curr_rub_sign)
                this.oldPrice.visibility = View.VISIBLE
            }
        }

        fun bindPrice(price: Int) {
            val ctx = root.context
            this.price.text = "${
                PriceFormat.get().format(price)
            } ${ctx.getString(R.string.curr_rub_sign)}"
        }
    }

    override val type: Int get() = itemType

    /**
     * Tablets always get the tablet layout. Otherwise the `when` covers every ListViewMode with no
     * else branch, so a new mode needs a branch here.
     */
    override fun getLayoutRes() = if (App.isTablet(context)) {
        R.layout.li_product_tablet
    } else {
        when (AppSettingsHolder.appSettings.listViewMode) {
            ListViewMode.SingleLine ->
                R.layout.li_product_single_line

            ListViewMode.Grid ->
                R.layout.li_product_grid

            ListViewMode.Big ->
                R.layout.li_product_big
        }
    }

    /**
     * Called with the view inflated from getLayoutRes.
     */
    override fun createViewHolder(v: View): ViewHolder = ViewHolder(v)

    /**
     * The cast requires a holder made by createViewHolder.
     */
    override fun bindView(
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) = bindProduct(holder as ViewHolder, payloads)
}
