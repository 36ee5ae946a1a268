/*
 * Stateless helpers that act on the activity, view or context passed in. One builds a plain-text
 * share intent wrapped in the system chooser, one turns a theme attribute into a row background,
 * and one gives a tablet check that accepts null.
 */
package ru.mimevan.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import com.tallebex.mimevan.android.R
import ru.mimevan.App
import ru.mimevan.model.FavoriteProduct

/**
 * Hand-offs to other apps of the device, and the device's look for list rows.
 */
object DeviceUtils {

    /**
     * Shares the products as plain text through the system chooser: one line per product with its
     * name, colour and size where set, and price, e.g. "Куртка, синий, 110 — 2 990 ₽".
     */
    fun shareProducts(activity: Activity, products: List<FavoriteProduct>) {
        // Blank parts are dropped, so a product with no colour gives "name, size — price", using
        // joinToString's default ", " separator. toInt drops the kopecks before formatting, so
        // 2990.9 is shown as 2 990.
        val text = products.joinToString(separator = "\n") { product ->
            val name = listOf(product.name, product.colorName, product.sizeName)
                .filter { it.isNotBlank() }
                .joinToString()
            "$name — ${product.price.toInt().formatRuble(activity)}"
        }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_favorites)))
    }

    /** Gives a tappable list row the theme's touch feedback (ripple on the device's own selectable background). */
    fun styleView(view: View) {
        val value = TypedValue()
        // Resolving references makes value.resourceId the drawable's id, which the next line uses
        // as the background.
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        view.setBackgroundResource(value.resourceId)
    }

    /** True on a tablet configuration (the app's isTablet resource). */
    fun isTablet(context: Context?): Boolean = context != null && App.isTablet(context)
}
