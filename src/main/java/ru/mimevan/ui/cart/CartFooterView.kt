/*
 * Builds the cart's order summary from view_cart_footer and fills it from plain numbers passed to
 * setData. The checkout button reaches the host only through the listener from setViewListener.
 * enterPromo is exposed so the host can wire the promo code field itself.
 */
package ru.mimevan.ui.cart

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tallebex.mimevan.android.R
import ru.mimevan.util.formatRuble

/**
 * The cart's order summary: products count and sum, discount, free delivery and bonus notes, the sum
 * to pay, the promo code field ([enterPromo]) and the checkout button.
 */
class CartFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Receives the checkout button press. */
    interface ViewListener {
        fun onCheckoutClick()
    }

    /**
     * This is null until setViewListener runs; a checkout press before then does nothing.
     */
    private var listener: ViewListener? = null

    val enterPromo: EnterPromoView

    private val productsText: TextView
    private val discountText: TextView
    private val freeDeliveryText: TextView
    private val bonusText: TextView
    private val totalText: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_cart_footer, this)
        enterPromo = findViewById(R.id.enterPromoCode)
        productsText = findViewById(R.id.totalProductsWithTotalPrice)
        discountText = findViewById(R.id.totalDiscount)
        freeDeliveryText = findViewById(R.id.text_moscow_delivery_free)
        bonusText = findViewById(R.id.bonusPointsView)
        totalText = findViewById(R.id.totalPrice)
        findViewById<View>(R.id.btn_ordering).setOnClickListener { listener?.onCheckoutClick() }
    }

    fun setViewListener(listener: ViewListener) {
        this.listener = listener
    }

    /**
     * [sum] is the products' price before the [discount]; the sum to pay is their difference. The
     * discount, free delivery and bonus lines show only when they apply.
     */
    fun setData(count: Int, sum: Int, discount: Int, freeDelivery: Boolean, bonusPoints: Int) {
        // count both picks the plural form and is printed in the text, so 3 selects the form for
        // three and shows 3.
        val products = resources.getQuantityString(R.plurals.label_products_kit_item_plurals, count, count)
        productsText.text = resources.getString(R.string.cart_products_sum, products, sum.formatRuble(context))
        // The text is filled even at zero, so it is current whenever the line shows again.
        discountText.text = resources.getString(R.string.label_all_discounts, discount.formatRuble(context))
        discountText.visibility = if (discount > 0) VISIBLE else GONE
        freeDeliveryText.visibility = if (freeDelivery) VISIBLE else GONE
        bonusText.text = resources.getString(R.string.cart_bonus_points, bonusPoints)
        bonusText.visibility = if (bonusPoints > 0) VISIBLE else GONE
        // The sum to pay is the price less the discount: a sum of 1500 with a discount of 200
        // shows 1300.
        totalText.text = resources.getString(R.string.label_total_price, (sum - discount).formatRuble(context))
    }
}
