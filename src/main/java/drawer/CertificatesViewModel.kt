/*
 * Feeds the drawer's ListView with nine fixed rows and redraws them whenever the shown section, a
 * counter or the slide progress changes. Each setter stores its value and calls
 * notifyDataSetChanged, and getView then rebinds every row from that stored state. The selected
 * section gets the pressed colour, titles and counters fade with the title progress, and icons
 * fade with the slide offset. A row's id serves both as its item id and as its view id.
 */
package drawer

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.navigation.FavoritesScreen
import com.tallebex.mimevan.android.R

/**
 * The list adapter of the main screen's drawer: one row per section, with its icon, title and
 * counter, the section shown marked. The first four rows are the sections of the tablet's tabs; their
 * views carry the ids 1 to 4, which the tabs move to while the drawer opens. [setSlideOffset] fades
 * the rows in as the drawer slides open.
 */
class CertificatesViewModel(private val context: Context) : BaseAdapter() {

    /** A drawer row: its view [id], the [section] it opens, and its [icon] and [title]. */
    class Entry(val id: Int, val section: FavoritesScreen, @DrawableRes val icon: Int, @StringRes val title: Int)

    /**
     * The order here is the order in the drawer. getView treats ids up to 4 as tab rows, so the
     * tab sections must keep the ids 1 to 4.
     */
    private val entries = listOf(
        Entry(1, FavoritesScreen.CATALOG, R.drawable.ic_tab_catalog, R.string.ab_catalog),
        Entry(2, FavoritesScreen.VIEW_HISTORY, R.drawable.ic_tab_history, R.string.ab_view_history),
        Entry(3, FavoritesScreen.FAVORITES, R.drawable.ic_tab_favorites, R.string.ab_favorites),
        Entry(4, FavoritesScreen.BASKET, R.drawable.ic_tab_cart, R.string.ab_basket),
        Entry(5, FavoritesScreen.MY_BALANCE, R.drawable.ic_drawer_entry, R.string.my_balance),
        Entry(6, FavoritesScreen.CERTIFICATES, R.drawable.ic_drawer_entry, R.string.certificates),
        Entry(7, FavoritesScreen.ALL_BRANDS, R.drawable.ic_drawer_entry, R.string.label_all_brands),
        Entry(8, FavoritesScreen.BEST_OFFERS, R.drawable.ic_drawer_entry, R.string.label_best_offers),
        Entry(9, FavoritesScreen.MY_ORDERS, R.drawable.ic_drawer_entry, R.string.ab_orders_history),
    )

    /**
     * Holds a key only for sections with a non-empty counter; getView shows a row's counter view
     * exactly when its section has a key.
     */
    private val counts = mutableMapOf<FavoritesScreen, String>()
    /**
     * Null until setSelected is called, so at first no row is highlighted.
     */
    private var selected: FavoritesScreen? = null
    private var slideOffset = 0f
    private var titleProgress = 0f

    /**
     * The drawer's slide [offset] (0 closed, 1 open) and the titles' own progress. A tab's row shows
     * its icon only when the drawer is fully open, since the tab itself stands in for it before.
     */
    fun setSlideOffset(offset: Float, titleProgress: Float) {
        slideOffset = offset
        this.titleProgress = titleProgress
        notifyDataSetChanged()
    }

    fun setSelected(section: FavoritesScreen) {
        selected = section
        notifyDataSetChanged()
    }

    /** The counter of the [section]'s row; null or empty hides it. */
    fun setCount(section: FavoritesScreen, text: String?) {
        if (text.isNullOrEmpty()) counts.remove(section) else counts[section] = text
        notifyDataSetChanged()
    }

    override fun getCount() = entries.size

    override fun getItem(position: Int): Entry = entries[position]

    override fun getItemId(position: Int) = entries[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view still carries another row's id, colour, texts and alphas, so each of
        // them is set again below.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false)
        val entry = entries[position]
        view.id = entry.id
        view.setBackgroundColor(
            if (entry.section == selected) ContextCompat.getColor(context, R.color.nav_item_pressed) else Color.TRANSPARENT
        )
        view.findViewById<ImageView>(R.id.icon).apply {
            setImageResource(entry.icon)
            // With offset 0.5 a tab row's icon stays hidden while the other rows' icons are half
            // visible; at 1 every icon is fully shown.
            alpha = if (entry.id <= 4) (if (slideOffset == 1f) 1f else 0f) else slideOffset
        }
        view.findViewById<TextView>(R.id.text).apply {
            setText(entry.title)
            alpha = titleProgress
        }
        view.findViewById<TextView>(R.id.count).apply {
            text = counts[entry.section]
            visibility = if (counts.containsKey(entry.section)) View.VISIBLE else View.GONE
            alpha = titleProgress
        }
        return view
    }
}
