package com.tallebex.mimevan.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.tallebex.mimevan.android.R

/** A product row's cart toggle: its picture over its word tells whether the product is in the cart. */
class AddToBasketWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        textSize = 12f
        (8 * resources.displayMetrics.density).toInt().let { setPadding(it, 0, it, 0) }
        set(false, false)
    }

    /** Shows [inBasket]; [animate] is asked for on the user's own taps. */
    fun set(inBasket: Boolean, animate: Boolean) {
        isSelected = inBasket
        setCompoundDrawablesWithIntrinsicBounds(0, if (inBasket) R.drawable.ic_in_basket else R.drawable.ic_add_to_basket, 0, 0)
        setText(if (inBasket) R.string.btn_already_buy else R.string.btn_to_cart)
    }
}
