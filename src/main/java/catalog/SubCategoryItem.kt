/*
 * Renders a nested category row in the tree list with its title, item count and an optional bottom
 * spacer. A grey background marks the selected leaf, and isSelectedLeaf can be changed after the
 * item is built. Binding and unbinding follow the same pattern as RootCategoryItem, clearing text
 * on unbind so recycled holders start blank.
 */
package catalog

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.tree.TreeNode
import com.tallebex.mimevan.android.R
import welvevo.KeyboardUtils

class SubCategoryItem(
    val id: String,
    val categoryId: String,
    val title: String,
    val categoryTitle: String,
    val count: Int,
    @ColorInt private val textColor: Int,
    private val showBottomSpace: Boolean,
    private val depth: Int
) : TreeNode() {

    private val itemType = R.id.sub_category_item_type
    private val layoutId = R.layout.li_sub_category_tree_item

    /**
     * Read only during bindView, so a change shows only after the item is bound again.
     */
    var isSelectedLeaf = false

    override fun createViewHolder(v: View): SubCategoryHolder {
        return SubCategoryHolder(v)
    }

    override fun unbindView(holder: RecyclerView.ViewHolder) {
        // The cast throws if this item is ever bound to a holder of another type.
        val h = holder as SubCategoryHolder
        super.unbindView(holder)
        h.titleView.text = null
        h.countView.text = null
    }

    override fun bindView(holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val h = holder as SubCategoryHolder
        super.bindView(h, payloads)
        KeyboardUtils.applyPrimaryTint(h.itemView)
        // Both branches set a background, so a holder recycled from a selected row loses its grey.
        h.itemView.setBackgroundResource(if (isSelectedLeaf) R.color.light_gray_bgr else android.R.color.transparent)
        h.titleView.text = title
        h.titleView.setTextColor(textColor)
        // Shown as given, so a negative count is printed as is.
        h.countView.text = count.toString()
        h.bottomSpace.isVisible = showBottomSpace
    }

    override val type: Int
        get() = itemType

    override fun getLayoutRes(): Int {
        return layoutId
    }

    class SubCategoryHolder(v: View) : RecyclerView.ViewHolder(v) {

        val titleView: TextView = v.findViewById(R.id.tvTitle)
        val countView: TextView = v.findViewById(R.id.tvCount)
        val bottomSpace: View = v.findViewById(R.id.bottomSpace)
    }
}
