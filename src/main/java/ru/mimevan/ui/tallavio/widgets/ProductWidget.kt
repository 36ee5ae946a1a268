/*
 * Renders one bag product row: the constructor inflates the layout into this view and routes each
 * click to a replaceable callback property, and set() fills the views from a BagProductVO. Each
 * click listener reads its callback property when the click happens, so callers can assign
 * handlers at any time after construction. Calling set() with a product equal to the last one
 * shown does nothing. The count and its buttons are made INVISIBLE rather than GONE for unselected
 * products, so the row keeps the same layout space.
 */
package ru.mimevan.ui.tallavio.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tallebex.mimevan.android.R
import tallavio.BagProductVO
import ru.mimevan.util.formatRuble
import coil.load

class ProductWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each getter runs findViewById on every access, so these work only after the inflate in init
     * has added the children.
     */
    private val imageView: ImageView get() = findViewById(R.id.imageView)
    private val tvTitle: TextView get() = findViewById(R.id.tvTitle)
    private val tvPrice: TextView get() = findViewById(R.id.tvPrice)
    private val tvSelectedColor: TextView get() = findViewById(R.id.tvSelectedColor)
    private val tvSelectedSize: TextView get() = findViewById(R.id.tvSelectedSize)
    private val ivSelectedColor: ImageView get() = findViewById(R.id.ivSelectedColor)

    // Not bound in this layout, so it is always null
    private val tvPriceTotal: TextView? = null

    private val tvCount: TextView get() = findViewById(R.id.tvCount)
    private val radioButton: RadioButton get() = findViewById(R.id.radioButton)
    private val checkBox: CheckBox get() = findViewById(R.id.checkBox)
    private val btnDecrease: View get() = findViewById(R.id.btnDecrease)
    private val btnIncrease: View get() = findViewById(R.id.btnIncrease)

    /**
     * Each callback defaults to a no-op object, so clicks before assignment do nothing.
     */
    var onTitleClicked: () -> Unit = TitleDefault
    var onSelectClicked: () -> Unit = SelectDefault
    var onDecreaseCountClicked: () -> Unit = DecreaseCountDefault
    var onIncreaseCountClicked: () -> Unit = IncreaseCountDefault

    var onColorSelectorClicked: () -> Unit = ColorSelectorDefault
    var onSizeSelectorClicked: () -> Unit = SizeSelectorDefault

    private var currentProduct: BagProductVO? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_tallavio_product2, this, true)

        // Both selectors call the same callback, and set() shows only one of them, depending on
        // the product's selection mode.
        radioButton.setOnClickListener { onSelectClicked() }
        checkBox.setOnClickListener { onSelectClicked() }

        btnDecrease.setOnClickListener { onDecreaseCountClicked() }
        btnIncrease.setOnClickListener { onIncreaseCountClicked() }

        tvTitle.setOnClickListener { onTitleClicked() }

        tvSelectedColor.setOnClickListener { onColorSelectorClicked() }
        tvSelectedSize.setOnClickListener { onSizeSelectorClicked() }
    }

    fun set(product: BagProductVO) {
        // Compares with equals against the last bound product, so rebinding an equal value skips
        // image reloads and view updates.
        if (currentProduct == product) return

        tvTitle.text = product.title
        tvPrice.text = product.price.toInt().formatRuble(context)
        tvPriceTotal?.text = product.priceTotal.toInt().formatRuble(context)

        imageView.load(product.imageUrl)

        tvCount.text = product.count.toString()

        // Exactly one of the two selectors is visible: the radio button when isRadioSelection is
        // true, otherwise the checkbox.
        radioButton.visibility = if (product.isRadioSelection) VISIBLE else GONE
        checkBox.visibility = if (!product.isRadioSelection) VISIBLE else GONE

        // Both controls get the same checked state, so switching selection mode on a later bind
        // shows the correct state.
        radioButton.isChecked = product.isSelected
        checkBox.isChecked = product.isSelected

        tvSelectedColor.visibility = if (product.selectedColorName != null) VISIBLE else GONE
        ivSelectedColor.visibility = if (product.selectedColorName != null) VISIBLE else GONE
        tvSelectedSize.visibility = if (product.selectedSizeName != null) VISIBLE else GONE

        // Text is set even when the view is hidden; orEmpty avoids passing null, and the size
        // label formats an empty name.
        tvSelectedColor.text = product.selectedColorName.orEmpty()
        tvSelectedSize.text = context.resources.getString(
            R.string.label_format_size,
            product.selectedSizeName.orEmpty()
        )

        // With no color image URL, no load is started and the view keeps whatever image it last
        // displayed.
        product.selectedColorImageUrl?.let {
            ivSelectedColor.load(it)
        }

        // NOTE: control counter visibility
        listOf(tvPriceTotal, tvCount, btnIncrease, btnDecrease)
            .forEach { it?.visibility = if (product.isSelected) VISIBLE else INVISIBLE }

        // Stored only after every view is updated, so the early-return check matches what is on
        // screen.
        currentProduct = product
    }

    /**
     * Stateless singletons serve as the default no-op handlers.
     */
    private object DecreaseCountDefault : () -> Unit {
        override fun invoke() {}
    }

    private object IncreaseCountDefault : () -> Unit {
        override fun invoke() {}
    }

    private object SelectDefault : () -> Unit {
        override fun invoke() {}
    }

    private object TitleDefault : () -> Unit {
        override fun invoke() {}
    }

    private object ColorSelectorDefault : () -> Unit {
        override fun invoke() {}
    }

    private object SizeSelectorDefault : () -> Unit {
        override fun invoke() {}
    }
}
