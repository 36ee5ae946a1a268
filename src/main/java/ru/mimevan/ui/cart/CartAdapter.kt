/*
 * Renders cart products as swipe-to-reveal RecyclerView rows, diffing submitted lists with
 * CartDiffCallback. onBindViewHolder takes the item, registers the row's SwipeRevealLayout with
 * the shared ViewBinderHelper under the position string, and hands off to
 * CartViewHolder.bindProduct. bindProduct fills the row's text, prices and visibility from the
 * product status, and wires its clicks to the adapter's listener properties. Click lambdas read
 * those properties when tapped, so reassigning a listener also affects rows already bound. Both
 * the adapter and the holder are abstract, so a subclass must supply onCreateViewHolder and a
 * concrete holder.
 */
package ru.mimevan.ui.cart

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import coil.load
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.tallebex.mimevan.android.R

import formatting.formatPercent
import ru.mimevan.App
import ru.mimevan.data.ProductActivityState
import ru.mimevan.model.product.ProductInCart
import ru.mimevan.ui.cart.CartViewModel.ProductVo
import ru.mimevan.util.calcDiscountPercent
import ru.mimevan.util.formatRuble
import ru.mimevan.util.setStrikeThru
import welvevo.KeyboardUtils

@Suppress("PrivatePropertyName")
abstract class CartAdapter : ListAdapter<CartViewModel.ProductVo, CartAdapter.CartViewHolder>(
    CartDiffCallback()) {

    /**
     * One helper is shared by every row so it can track open or closed swipe state by id;
     * setOpenOnlyOne(true) closes any other open row when one opens.
     */
    private val viewBinderHelper = ViewBinderHelper().apply { setOpenOnlyOne(true) }

    /**
     * Each listener receives the bound ProductVo; the NoOp defaults make taps harmless until a
     * caller assigns a real callback.
     */
    var removeListener: (CartViewModel.ProductVo) -> Unit = NoOpRemoveListener
    var favoriteListener: (CartViewModel.ProductVo) -> Unit = NoOpFavoriteListener
    var itemClickListener: (CartViewModel.ProductVo) -> Unit = NoOpItemClickListener
    var countClickListener: (CartViewModel.ProductVo) -> Unit = NoOpCountClickListener
    var colorChangeListener: (CartViewModel.ProductVo, ProductInCart.Color) -> Unit =
        NoOpColorChangeListener
    var sizeChangeListener: (CartViewModel.ProductVo, ProductInCart.Size) -> Unit =
        NoOpSizeChangeListener

    /**
     * Inner, so holders can reach viewBinderHelper and the listener properties; view lookups run
     * once per holder, not on every bind.
     */
    abstract inner class CartViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        init {
            KeyboardUtils.setupUI(view)
        }

        /**
         * The row layout's root must be a SwipeRevealLayout, or construction fails with a
         * ClassCastException.
         */
        val swipeLayout: SwipeRevealLayout = view as SwipeRevealLayout
        /**
         * Non-null lookups like this one require the id to exist in every row layout; the nullable
         * ones below may be absent and are only used through ?.
         */
        var mainContainer: ViewGroup = view.findViewById(R.id.main_container)
        val titleText: TextView = view.findViewById(R.id.text_goods_title)
        val colorText: TextView? = view.findViewById<View>(R.id.tvColor) as? TextView
        val sizeText: TextView? = view.findViewById<View>(R.id.tvSize) as? TextView
        val unavailableText: TextView = view.findViewById(R.id.unavailableText)
        val previewImage: ImageView = view.findViewById(R.id.img_goods_preview)
        val countText: TextView = view.findViewById(R.id.text_goods_count)
        val priceText: TextView = view.findViewById(R.id.text_goods_price)
        val oldPriceText: TextView = view.findViewById(R.id.text_goods_old_price)
        val discountText: TextView = view.findViewById(R.id.text_goods_discount_percent)
        val defectedView: View? = view.findViewById(R.id.defectedProductText)
        val favoriteButton: View? = view.findViewById(R.id.btAddToFavorites)
        val favoriteText: TextView? = view.findViewById<View>(R.id.btAddToFavoritesText) as? TextView
        val removeButton: View? = view.findViewById(R.id.btRemove)
        val giftsContainer: ViewGroup? = view.findViewById<View>(R.id.giftsContainer) as? ViewGroup
        val buttonsContainer: ViewGroup? = view.findViewById<View>(R.id.buttons) as? ViewGroup

        @SuppressLint("SetTextI18n")
        open fun bindProduct(vo: ProductVo, position: Int) {
            val product = vo.product
            // Keyed by position, so after items move, swipe state follows the position rather than
            // the product.
            viewBinderHelper
                .bind(swipeLayout, position.toString())
            val context = swipeLayout.context
            val isFavorite = vo.isInFavorites
            val isOn = product.status == ProductActivityState.on
            val isDefective = product.status == ProductActivityState.defective
            previewImage.load(product.picture)

            titleText.text = product.name
            colorText?.text = titleText.resources.getString(R.string.label_format_color, product.color)
            sizeText?.text = titleText.resources.getString(R.string.label_format_size, product.size)
            // The line total is price times count; toInt drops any fraction, so if price carries
            // one, 499.5 × 3 = 1498.5 shows as 1498.
            val itemSum = (product.price * product.count).toInt()
            priceText.text = itemSum.formatRuble(context)
            oldPriceText.text = (product.old_price * product.count).toInt().formatRuble(context)
            oldPriceText.setStrikeThru(true)
            discountText.text = product.percent_discount.toInt().formatPercent()
            countText.text = product.count.toString()

            // INVISIBLE, not GONE, keeps the layout space for price and count when a product is
            // neither on nor defective.
            val textVisibility = if (isOn || isDefective) VISIBLE else INVISIBLE
            val oldPriceVisibility = if (product.old_price > product.price) VISIBLE else INVISIBLE
            // The discount badge needs both a higher old price and a positive calcDiscountPercent
            // result; otherwise it stays invisible.
            val oldPriceDiscountVisibility =
                if (product.old_price > product.price && calcDiscountPercent(product.price.toDouble(),
                        product.old_price.toDouble()) > 0.0) VISIBLE else INVISIBLE

            priceText.visibility = textVisibility
            countText.visibility = textVisibility
            oldPriceText.visibility = oldPriceVisibility
            discountText.visibility = oldPriceDiscountVisibility
            defectedView?.visibility = if (isDefective) VISIBLE else INVISIBLE
            favoriteButton?.isEnabled = !isDefective
            // The favorite label is dimmed when the item is already a favorite or is defective.
            favoriteText?.alpha = if (isFavorite || isDefective) 0.5f else 1f

            // Listeners are set again on every bind because holders are recycled, and each lambda
            // captures the current vo.
            countText.setOnClickListener { countClickListener(vo) }
            favoriteButton?.setOnClickListener {
                // isFavorite is captured at bind time; tapping an already favorite item does
                // nothing and leaves the row open.
                if (!isFavorite) {
                    favoriteListener(vo)
                    swipeLayout.close(true)
                }
            }
            removeButton?.setOnClickListener {
                removeListener(vo)
                swipeLayout.close(true)
            }

            // This overrides the visibility set above: on phones the count shows only for on
            // products. For example, a defective product on a phone hides the count, even though
            // it was made visible earlier.
            val showCount = App.isTablet(countText.context) || product.status == ProductActivityState.on
            countText.visibility = if (showCount) VISIBLE else GONE
            // The count is tappable with the button background only for on or defective products;
            // other states clear both.
            if (isOn || isDefective) {
                countText.isClickable = true
                countText.isFocusable = true
                countText.background =
                    ContextCompat.getDrawable(countText.context,
                        R.drawable.img_btn_goods_count_tablet)
            } else {
                countText.isClickable = false
                countText.isFocusable = false
                countText.background = null
            }

            mainContainer.isClickable = !isDefective
            mainContainer.isFocusable = !isDefective
            // Clicks on defective or off rows do nothing; any other status opens the item through
            // itemClickListener.
            if (isDefective || product.status == ProductActivityState.off) {
                mainContainer.setOnClickListener(null)
            } else {
                mainContainer.setOnClickListener { itemClickListener(vo) }
            }
            // Returning true consumes long presses, so they trigger nothing further.
            mainContainer.setOnLongClickListener { true }

            // A color or size id of zero or below hides its label.
            val isColorVisible = product.color_id > 0
            val isSizeVisible = product.size_id > 0
            colorText?.visibility = if (isColorVisible) VISIBLE else GONE
            sizeText?.visibility = if (isSizeVisible) VISIBLE else GONE

            // The label is reset here and shown again only if the status check below produces
            // text.
            unavailableText.visibility = GONE

            /* Bind gifts list if available */
            giftsContainer?.run {
                // The container stays visible, and removeAllViews clears gifts left from a
                // recycled row; with no gifts its height is forced to 0 instead of hiding it.
                visibility = View.VISIBLE
                val inflater = LayoutInflater.from(this.context)
                removeAllViews()
                if (product.gifts.isEmpty()) {
                    // Reassigning the same layoutParams object applies the new height; this
                    // assumes the container already has params from its layout.
                    val lp = layoutParams
                    lp.height = 0
                    layoutParams = lp
                } else {
                    val lp = layoutParams
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = lp
                }
                for (gift in product.gifts) {
                    // Inflated with attachToRoot false so the container's layout params apply,
                    // then added explicitly.
                    val giftView = inflater.inflate(R.layout.product_gift, this, false).apply {
                        findViewById<TextView>(R.id.tvName).text = gift.name.trim()
                    }
                    addView(giftView)
                }
            }

            /* Check product active status. */
            unavailableText.text = ""
            // Only color_off, size_off and off produce a message; defective and other states leave
            // it empty, so the label stays gone. The off case also hides the color and size labels
            // shown above.
            if (product.status != ProductActivityState.on) {
                var unavailableString = ""
                when (product.status) {
                    ProductActivityState.color_off -> {
                        unavailableString = context.getString(R.string.unavailable_color)
                    }
                    ProductActivityState.size_off -> {
                        unavailableString = context.getString(R.string.unavailable_size)
                    }
                    ProductActivityState.off -> {
                        colorText?.visibility = GONE
                        sizeText?.visibility = GONE
                        unavailableString = context.getString(R.string.unavailable_product)
                    }
                    else -> {
                    }
                }
                unavailableText.text = unavailableString
            }
            unavailableText.visibility = if (unavailableText.text.isNotBlank()) VISIBLE else GONE
        }
    }

    /**
     * getItem reads the currently submitted list; bindProduct registers the swipe layout again
     * under the same key.
     */
    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        val vo = getItem(position)
        viewBinderHelper.bind(holder.swipeLayout, position.toString())
        holder.bindProduct(vo, position)
    }
}
