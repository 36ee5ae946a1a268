/*
 * Two view helpers: one resolves a theme attribute to a colour int, the other sets a view's
 * background or, given null, clears it.
 */
package viewstyle

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/** Theme lookups and view styling shared by the app's views. */
object ViewStyling {

    /** The colour that the context's theme gives [attr] (a colour or a colour resource); 0 when the theme has none. */
    @ColorInt
    fun resolveThemeColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        // A resolved reference goes through ContextCompat.getColor. An inline colour has no
        // resource id and is read from data.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    fun setBackgroundDrawableCompat(view: View, drawable: Drawable?) {
        view.background = drawable
    }
}
