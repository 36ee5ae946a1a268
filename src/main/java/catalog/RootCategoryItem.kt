/*
 * Renders a top-level category row in the tree list. Its text colour and an optional remote icon
 * come from the constructor. Its loading spinner, arrow and background follow the mutable
 * isLoading flag and the inherited expansion state.
 */
package catalog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.tree.TreeNode
import coil.load
import com.tallebex.mimevan.android.R
import welvevo.KeyboardUtils

class RootCategoryItem(
    val categoryId: String,
    val title: String,
    @ColorInt val textColor: Int,
    val iconUrl: String
) : TreeNode() {

    private val itemType = R.id.root_category_item_type
    private val layoutId = R.layout.li_root_category_tree_item

    var isLoading = false
    var isHighlighted = false

    /**
     * Reads always return false and writes are ignored, so root rows can never become selected.
     */
    override var isSelectable: Boolean
        set(value) = Unit
        get() {
        return false
    }

    override fun createViewHolder(v: View): RootCategoryHolder {
        return RootCategoryHolder(v)
    }

    override fun unbindView(holder: RecyclerView.ViewHolder) {
        // The cast throws if this item is ever bound to a holder of another type.
        val h = holder as RootCategoryHolder
        super.unbindView(holder)
        h.titleView.text = null
        // Clears any arrow animation still running so a recycled view does not carry it onto
        // another row.
        h.arrowView.clearAnimation()
    }

    override fun bindView(holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val h = holder as RootCategoryHolder
        super.bindView(h, payloads)
        KeyboardUtils.applyPrimaryTint(h.itemView)
        h.titleView.text = title
        h.titleView.setTextColor(textColor)
        h.progressView.isVisible = isLoading
        // A blank URL hides the icon and skips loading, so no empty request is made.
        h.iconView.isVisible = !iconUrl.isBlank()
        if (h.iconView.isVisible) {
            h.iconView.load(iconUrl)
        }
        // Arrow and background are reset on every bind because holders are reused between expanded
        // and collapsed rows.
        h.arrowView.rotation = if (isExpanded) 90f else 0f
        h.itemView.setBackgroundColor(
            if (isExpanded) ContextCompat.getColor(h.itemView.context, R.color.expanded_category_background)
            else ContextCompat.getColor(h.itemView.context, android.R.color.white)
        )
    }

    override val type: Int
        get() = itemType

    override fun getLayoutRes(): Int {
        return layoutId
    }

    class RootCategoryHolder(v: View) : RecyclerView.ViewHolder(v) {

        val titleView: TextView = v.findViewById(R.id.tvTitle)
        val arrowView: View = v.findViewById(R.id.icArrow)
        val progressView: View = v.findViewById(R.id.progressBar)
        val iconView: ImageView = v.findViewById(R.id.icon)
    }
}
