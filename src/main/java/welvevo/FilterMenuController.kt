/*
 * Turns a menu item's action view into a filter button with a numeric badge. The constructor finds
 * the icon and badge text inside the action view, sends its clicks to the replaceable onClick
 * callback and starts at a count of zero. After that, setBadgeCount switches the icon, tint and
 * text between the active and inactive looks.
 */
package welvevo

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tallebex.mimevan.android.R

class FilterMenuController( private val context : Context, private val menuItem : MenuItem)  {

    private val container : ViewGroup
    private val icon : ImageView
    private val badgeText : TextView

    private var badgeCount = 0

    public var onClick : () -> Unit = {}

    init {
        // The action view must be a ViewGroup, or this cast throws.
        container = menuItem.actionView as ViewGroup

        container.setOnClickListener(::handleClick)

        icon = container.findViewById(R.id.menu_badge_icon)
        badgeText  = container.findViewById(R.id.menu_badge)

        setBadgeCount(0)
    }

    public fun setBadgeCount( count : Int ) {
        this.badgeCount = count
        val isActive = badgeCount > 0

        val img = if(isActive) R.drawable.ic_filter else R.drawable.ic_filter_outline
        val col = if(isActive) ContextCompat.getColor(context, R.color.filter_checked_text) else -1

        icon.setImageResource(img)
        icon.setColorFilter(col)
        // For example, a count of 3 shows "3" with the filled icon, while 0 or a negative count
        // clears the text and shows the outline icon.
        badgeText.text = if( badgeCount>0 ) badgeCount.toString() else ""
    }

    public fun setVisible( visible : Boolean ) {
        menuItem.isVisible = visible
    }

    private fun handleClick(v : View) {
        onClick();
    }

}
