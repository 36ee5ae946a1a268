/*
 * A list row for a special catalog entry, showing its title in a given colour beside an icon
 * loaded from a URL. FastAdapter creates the holder from the layout, then calls its bindView and
 * unbindView, which forward to bindItem and unbindItem.
 */
package catalog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import app.recycler.AbstractLayoutItem
import coil.load
import com.tallebex.mimevan.android.R
import com.mikepenz.fastadapter.FastAdapter
import ru.mimevan.data.CatalogRootEntry

/**
 * entry is kept so click handling can tell which root entry was tapped. The view holder reads only
 * title, textColor and iconUrl.
 */
class SpecialCatalogItem(
    val entry: CatalogRootEntry,
    val title: String,
    @ColorInt val textColor: Int,
    private val iconUrl: String
) : AbstractLayoutItem() {

    private val itemType = R.id.special_catalog_item_type
    private val layoutId = R.layout.li_special_catalog_item

    override fun createViewHolder(v: View): SpecialCatalogItemHolder {
        return SpecialCatalogItemHolder(v)
    }

    override val type: Int
        get() = itemType

    override fun getLayoutRes(): Int {
        return layoutId
    }

    class SpecialCatalogItemHolder(v: View) : FastAdapter.ViewHolder<SpecialCatalogItem>(v) {

        val titleView: TextView = v.findViewById(R.id.tvTitle)
        val iconView: ImageView = v.findViewById(R.id.icon)

        override fun bindView(item: SpecialCatalogItem, payloads: List<Any>) {
            bindItem(item, payloads)
        }

        override fun unbindView(item: SpecialCatalogItem) {
            unbindItem(item)
        }

        fun bindItem(item: SpecialCatalogItem, payloads: List<Any>) {
            titleView.text = item.title
            titleView.setTextColor(item.textColor)
            // The icon is loaded even when the URL is blank, unlike RootCategoryItem, which hides
            // its icon in that case.
            iconView.load(item.iconUrl)
        }

        /**
         * Nothing is cleared on unbind. The next bindItem overwrites the title, colour and icon.
         */
        fun unbindItem(item: SpecialCatalogItem) {}
    }
}
