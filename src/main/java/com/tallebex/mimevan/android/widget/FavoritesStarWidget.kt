package com.tallebex.mimevan.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.tallebex.mimevan.android.R

/** A product row's favourite toggle: a filled star over its word while the product is a favourite. */
class FavoritesStarWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        textSize = 12f
        (8 * resources.displayMetrics.density).toInt().let { setPadding(it, 0, it, 0) }
        set(false, false)
    }

    /** Shows [favorite]; [animate] is asked for on the user's own taps. */
    fun set(favorite: Boolean, animate: Boolean) {
        isSelected = favorite
        setCompoundDrawablesWithIntrinsicBounds(0, if (favorite) R.drawable.ic_star_filled else R.drawable.ic_star_outline, 0, 0)
        setText(if (favorite) R.string.btn_favorite_remove else R.string.btn_favorite_add)
    }
}
