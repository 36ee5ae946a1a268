/*
 * Renders one bag category as a vertical list: a header, a description that an icon can show or
 * hide, a container of product rows, and a show-more label. set fills the header and description
 * and then calls bindProducts. bindProducts reuses the product widgets cached by product id in
 * productWidgets and creates and wires a widget only for an id it has not seen before. Product
 * clicks are forwarded to the public callback properties as product ids. These callbacks default
 * to do-nothing objects, so the host must assign them before clicks have any effect.
 */
package ru.mimevan.ui.tallavio.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.mikepenz.iconics.view.IconicsImageView
import com.tallebex.mimevan.android.R

import tallavio.BagCategoryVO

import coil.util.CoilUtils
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp

import ru.mimevan.util.dip
import ru.mimevan.util.formatRuble

class CategoryBlockWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Keyed by product id. Entries are added but never removed here, so each widget keeps the
     * container position it got when its id first appeared.
     */
    val productWidgets = mutableMapOf<Long, ProductWidget>()

    /**
     * Each product callback receives the id of the clicked product. Every default is a stateless
     * do-nothing singleton.
     */
    var onProductSelectClicked: (Long) -> Unit = SelectDefault
    var onProductTitleClicked: (Long) -> Unit = TitleDefault
    var onProductDecreaseCountClicked: (Long) -> Unit = DecreaseCountDefault
    var onProductIncreaseCountClicked: (Long) -> Unit = IncreaseCountDefault
    var onProductColorSelectorClicked: (Long) -> Unit = ColorSelectorDefault
    var onProductSizeSelectorClicked: (Long) -> Unit = SizeSelectorDefault
    var onExpandClicked: () -> Unit = ExpandDefaultAction

    /**
     * These getters call findViewById on every access. They only work after init has inflated the
     * layout.
     */
    private val ivExpandDescription: IconicsImageView get() = findViewById<IconicsImageView>(R.id.ivExpandDescription)
    private val productsContainer: ViewGroup get() = findViewById<ViewGroup>(R.id.productsContainer)
    private val tvDescription: TextView get() = findViewById<TextView>(R.id.tvDescription)
    private val tvHeader: TextView get() = findViewById<TextView>(R.id.tvHeader)
    private val tvShowMore: TextView get() = findViewById<TextView>(R.id.tvShowMore)

    private fun onShowMoreClicked(v: View) {
        onExpandClicked()
    }

    /**
     * The icon is refreshed right after the toggle so that it always matches the new visibility of
     * the description.
     */
    private fun onExpandDescriptionClicked(ivExpand: View) {
        tvDescription.isVisible = !tvDescription.isVisible
        updateExpandIcon()
    }

    /**
     * Example: a first call with ids 1 and 2 creates two widgets. A later call with ids 2 and 3
     * rebinds 2 and appends 3, while widget 1 remains in containerView with its last data and
     * visibility.
     */
    fun bindProducts(cat: BagCategoryVO, containerView: ViewGroup) {
        cat.products.forEach {
            var widget = productWidgets[it.id]

            if (widget == null) {
                widget = ProductWidget(this.context)
                containerView.addView(widget)
                productWidgets[it.id] = widget

                widget.onSelectClicked = {
                    onProductSelectClicked(it.id)
                }
                widget.onTitleClicked = {
                    onProductTitleClicked(it.id)
                }
                widget.onDecreaseCountClicked = {
                    onProductDecreaseCountClicked(it.id)
                }
                widget.onIncreaseCountClicked = {
                    onProductIncreaseCountClicked(it.id)
                }
                widget.onColorSelectorClicked = {
                    onProductColorSelectorClicked(it.id)
                }
                widget.onSizeSelectorClicked = {
                    onProductSizeSelectorClicked(it.id)
                }
            }

            // This runs for cached widgets as well as new ones, so a reused row always shows the
            // product's current data and visibility.
            widget.set(it)
            widget.isVisible = it.isVisible
        }

        if (cat.isExpanded) {
            tvShowMore.text = context.resources.getString(R.string.hide_not_interesting_variants)
        } else {
            // hiddenListSize chooses the plural form and is also the first format argument. The
            // min and max prices are truncated to Int before ruble formatting; for example, 1999.9
            // is shown as 1999.
            tvShowMore.text =
                context.resources.getQuantityString(R.plurals.more_birth_bags_below, cat.hiddenListSize, cat.hiddenListSize, cat.hiddenMinPrice.toInt().formatRuble(context), cat.hiddenMaxPrice.toInt().formatRuble(context))
        }
        // Visibility is set separately from the text, so the label text is updated even while the
        // label is hidden.
        tvShowMore.isVisible = cat.isExpandCollapseButtonVisible
    }

    /**
     * Passed to IconicsDrawable.apply as a receiver function. It draws the help icon shown while
     * the description is collapsed.
     */
    object HelpIconStyler : (IconicsDrawable) -> Unit {
        override fun invoke(drawable: IconicsDrawable) {
            drawable.icon = GoogleMaterial.Icon.gmd_help_outline
            drawable.colorInt = Color.WHITE
            drawable.sizeDp = 20
        }
    }

    /**
     * Draws the icon shown while the description is expanded. Its white color and 20dp size match
     * HelpIconStyler.
     */
    object RemoveIconStyler : (IconicsDrawable) -> Unit {
        override fun invoke(drawable: IconicsDrawable) {
            drawable.icon = GoogleMaterial.Icon.gmd_remove
            drawable.colorInt = Color.WHITE
            drawable.sizeDp = 20
        }
    }

    object ExpandDefaultAction : () -> Unit {
        override fun invoke() {
        }
    }

    object SelectDefault : (Long) -> Unit {
        override fun invoke(p1: Long) {
        }
    }

    object TitleDefault : (Long) -> Unit {
        override fun invoke(p1: Long) {
        }
    }

    object DecreaseCountDefault : (Long) -> Unit {
        override fun invoke(p1: Long) {
        }
    }

    object IncreaseCountDefault : (Long) -> Unit {
        override fun invoke(p1: Long) {
        }
    }

    object ColorSelectorDefault : (Long) -> Unit {
        override fun invoke(p1: Long) {
        }
    }

    object SizeSelectorDefault : (Long) -> Unit {
        override fun invoke(p1: Long) {
        }
    }

    /**
     * Builds a new drawable on each call: the help icon when the description is hidden, and the
     * remove icon otherwise.
     */
    fun updateExpandIcon() {
        val icon = when {
            !tvDescription.isVisible -> IconicsDrawable(context).apply(HelpIconStyler)
            else              -> IconicsDrawable(context).apply(RemoveIconStyler)
        }
        ivExpandDescription.setImageDrawable(icon)
    }

    /**
     * Every cached product widget's image loads are cancelled when this view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        productWidgets.forEach {
            // Each value is the cached ProductWidget for one product id.
            CoilUtils.dispose(it.value)
        }
    }

    /**
     * Only the text is replaced here; the description's expanded or collapsed state is kept. A
     * blank description hides the toggle icon.
     */
    fun set(cat: BagCategoryVO) {
        tvHeader.text = cat.title
        tvDescription.text = cat.description
        // The expand icon is hidden when the description has nothing to show.
        ivExpandDescription.isVisible = !cat.description.isBlank()
        bindProducts(cat, productsContainer)
    }

    init {
        // With attachToRoot true, the layout's children are added directly to this view. The
        // spacer added next therefore comes after all of them.
        LayoutInflater.from(context).inflate(R.layout.widget_tallavio_category_block, this, true)

        // bottom spacer below the inflated content
        addView(View(context), LayoutParams(MATCH_PARENT, dip(32)))

        orientation = LinearLayout.VERTICAL

        tvShowMore.setOnClickListener { onShowMoreClicked(it) }
        // The description starts collapsed, and updateExpandIcon then makes the icon start as the
        // help icon.
        tvDescription.isVisible = false
        updateExpandIcon()

        ivExpandDescription.setOnClickListener {
            onExpandDescriptionClicked(it)
        }
    }
}
