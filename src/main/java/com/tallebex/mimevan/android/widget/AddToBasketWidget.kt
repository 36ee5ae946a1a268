package com.tallebex.mimevan.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.tallebex.mimevan.android.R

/** A product row's cart toggle: its picture tells whether the product is in the cart. */
class AddToBasketWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageButton(context, attrs) {

    init {
        set(false, false)
    }

    /** Shows [inBasket]; [animate] is asked for on the user's own taps. */
    fun set(inBasket: Boolean, animate: Boolean) {
        isSelected = inBasket
        setImageResource(if (inBasket) R.drawable.ic_in_basket else R.drawable.ic_add_to_basket)
    }
}
