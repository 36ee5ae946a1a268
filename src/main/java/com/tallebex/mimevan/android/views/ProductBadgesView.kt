package com.tallebex.mimevan.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import coil.load
import com.tallebex.mimevan.android.api.data.product.ProductBadges

/**
 * A row of a product's badge pictures (e.g. "new", "sale"), one image per badge in the order
 * given; hidden while the product has no badges.
 */
class ProductBadgesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val badgeSize = (24 * resources.displayMetrics.density).toInt()

    init {
        orientation = HORIZONTAL
    }

    /** Replaces the shown badges with [badges]; recycled rows drop their earlier ones. */
    fun setBadges(badges: ProductBadges) {
        removeAllViews()
        badges.entries.forEach { badge ->
            addView(ImageView(context).apply {
                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, badgeSize).apply { marginEnd = badgeSize / 4 }
                adjustViewBounds = true
                load(badge.url)
            })
        }
        visibility = if (badges.entries.isEmpty()) GONE else VISIBLE
    }
}
