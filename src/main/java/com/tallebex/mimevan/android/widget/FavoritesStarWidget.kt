package com.tallebex.mimevan.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.tallebex.mimevan.android.R

/** A product row's favourite toggle: a filled star while the product is a favourite. */
class FavoritesStarWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageButton(context, attrs) {

    init {
        set(false, false)
    }

    /** Shows [favorite]; [animate] is asked for on the user's own taps. */
    fun set(favorite: Boolean, animate: Boolean) {
        isSelected = favorite
        setImageResource(if (favorite) R.drawable.ic_star_filled else R.drawable.ic_star_outline)
    }
}
