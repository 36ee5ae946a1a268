/*
 * Renders a ProductCharacteristicsVO as a vertical stack of inflated rows. The stack is an
 * optional main title, then, for each sub-product, a title row followed by one key-value row per
 * characteristic. setData rebuilds every child on each call.
 */
package ru.mimevan.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tallebex.mimevan.android.R

class ProductCharacteristicsView : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        orientation = VERTICAL
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: ProductCharacteristicsVO) {
        val inflater = LayoutInflater.from(context)
        // Clearing first means a second call replaces the rows instead of appending to them.
        removeAllViews()
        // The main title appears only with two or more sub-products; a single sub-product shows
        // just its own title.
        if (data.subProducts.size > 1) {
            // Passing false with this parent applies its layout params without attaching, so
            // addView controls the order.
            val mainTitle = inflater.inflate(
                R.layout.product_characteristic_main_title,
                this,
                false
            ) as TextView
            mainTitle.text = data.mainTitle
            addView(mainTitle)
        }
        for ((title, characteristics) in data.subProducts) {
            val productTitle = inflater.inflate(
                R.layout.product_characteristic_product_title,
                this,
                false
            ) as TextView
            // Adds a trailing colon, so "Size" becomes "Size:".
            productTitle.text = "$title:"
            addView(productTitle)
            for ((key, value) in characteristics) {
                val characteristicLineView = inflater.inflate(
                    R.layout.product_characteristic_line,
                    this,
                    false
                )
                // The line layout must contain TextViews with ids tvKey and tvValue, or this call
                // fails.
                characteristicLineView.findViewById<TextView>(R.id.tvKey).text = key
                characteristicLineView.findViewById<TextView>(R.id.tvValue).text = value
                addView(characteristicLineView)
            }
        }
    }
}
