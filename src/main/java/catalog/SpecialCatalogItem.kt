package catalog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import app.recycler.AbstractLayoutItem
import coil.load
import com.tallebex.mimevan.android.R
import db.b_2
import db.k_2
import ru.mimevan.data.CatalogRootEntry

class SpecialCatalogItem(
    val entry: CatalogRootEntry,
    val title: String,
    @ColorInt val textColor: Int,
    private val iconUrl: String
) : AbstractLayoutItem<SpecialCatalogItem.SpecialCatalogItemHolder>() {

    /**
     * This id is the view type, so holders built from this layout are reused only for items of
     * this class.
     */
    private val itemType = R.id.special_catalog_item_type
    private val layoutId = R.layout.li_special_catalog_item

    override fun createViewHolder(v: View): SpecialCatalogItemHolder {
        return SpecialCatalogItemHolder(v)
    }

    override fun getType(): Int {
        return itemType
    }

    override fun getLayoutRes(): Int {
        return layoutId
    }

    class SpecialCatalogItemHolder(v: View) : b_2.c_2(v) {

        val titleView: TextView = v.findViewById(R.id.tvTitle)
        val iconView: ImageView = v.findViewById(com.appsflyer.R.id.icon)

        /**
         * The cast throws ClassCastException if an item of any other class reaches this holder.
         */
        override fun c(item: k_2, list: MutableList<Any>) {
            bindItem(item as SpecialCatalogItem, list)
        }

        override fun f(item: k_2) {
            unbindItem(item as SpecialCatalogItem)
        }

        fun bindItem(item: SpecialCatalogItem, payloads: List<Any>) {
            titleView.text = item.title
            titleView.setTextColor(item.textColor)
            iconView.load(item.iconUrl)
        }

        /**
         * Left empty because bindItem sets title, color and icon every time, so a reused holder is
         * fully overwritten on the next bind.
         */
        fun unbindItem(item: SpecialCatalogItem) {}
    }
}
