/*
 * Binds cart rows with size and colour pickers. Each reused row view is reset first, then filled
 * from the bound product. A picker is shown only when the product has options for it, and the
 * chassis picker is always hidden. Sizes come from the product's sizes map, keyed by the current
 * colour id as text, so the size list depends on the chosen colour. Both pickers get listeners
 * that drop their first selection event and then pass the chosen option, with the row's ProductVo,
 * to the size or colour change callbacks inherited from CartAdapter.
 */
package ru.mimevan.ui.cart

import adapter.SpinnerItemAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.widget.SpinnerWithLabelWidget
import ru.mimevan.model.product.ProductInCart
import ru.mimevan.model.product.Sizes
import ru.mimevan.ui.cart.CartViewModel.ProductVo

class AuthorizedCartAdapter(
) : CartAdapter() {

    /**
     * Every row uses the li_basket layout and viewType is not consulted. attachToRoot is false
     * because the RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.li_basket, parent, false)
        return CartViewHolder(view)
    }

    /**
     * Looks up the three picker widgets once per inflated view, so bindProduct only has to update
     * them on each bind.
     */
    inner class CartViewHolder(view: View) : CartAdapter.CartViewHolder(view) {

        private val colorSpinner = view.findViewById<SpinnerWithLabelWidget>(R.id.spinnerColor)
        private val sizeSpinner = view.findViewById<SpinnerWithLabelWidget>(R.id.spinnerSize)
        private val chassisSpinner = view.findViewById<SpinnerWithLabelWidget>(R.id.spinnerChassis)

        /**
         * Runs the base binding first, then hides the label and spinner of all three pickers,
         * because a recycled row may still show state from the previous product.
         */
        override fun bindProduct(vo: CartViewModel.ProductVo, position: Int) {
            super.bindProduct(vo, position)
            listOf(colorSpinner, sizeSpinner, chassisSpinner).forEach {
                it.setLabelVisible(false)
                it.setSpinnerVisible(false)
            }
            val product = vo.product
            val colors = product.colors
            // The map key is the colour id as a string: color_id 12 reads sizes["12"]. A missing
            // entry becomes an empty Sizes, which hides the size picker.
            val sizes: Sizes = product.sizes.get(product.color_id.toString()) ?: Sizes(emptyList())

            sizeSpinner.setVisibility(if (sizes.isNotEmpty()) View.VISIBLE else View.GONE)
            if (sizes.isNotEmpty()) {
                sizeSpinner.setAdapter(
                    SpinnerItemAdapter(
                        view.context,
                        0,
                        sizes
                    )
                )
                // A new listener is attached on every bind, so its skip-first flag starts fresh
                // for this product.
                sizeSpinner.setOnItemSelectedListener(SizeSelectListener(vo))
                sizeSpinner.setSpinnerVisible(true)
                // A size_id of zero or less means no size is chosen yet, so no selection is pushed
                // to the spinner.
                if (product.size_id > 0) {
                    sizeSpinner.setSelection(
                        sizes
                            .indexOfFirst { it.id == product.size_id }
                    )
                }
            }

            colorSpinner.setVisibility(if (colors.isNotEmpty()) View.VISIBLE else View.GONE)
            if (colors.isNotEmpty()) {
                colorSpinner.setOnItemSelectedListener(ColorSelectListener(vo))
                colorSpinner.setVisibility(View.VISIBLE)
                colorSpinner.setSpinnerVisible(true)
                // The colour picker lists names only, in the same order as product.colors.
                // ColorSelectListener relies on this when it maps a position back to a colour.
                val adapter = SpinnerItemAdapter(view.context, 0, colors.map { it.name })
                colorSpinner.setAdapter(adapter)
                // A positive colour id found in the list is selected. An id missing from the list,
                // or no id at all, shows the red not-available label and calls markUnavailable on
                // the adapter.
                if (product.color_id > 0) {
                    val index = colors.indexOfFirst { it.id == product.color_id }
                    if (index != -1) {
                        colorSpinner.setSelection(index)
                    } else {
                        colorSpinner.setLabelVisible(true)
                        colorSpinner.setLabelText(R.string.color_is_not_available)
                        colorSpinner.setLabelColor(R.color.md_red_400)
                        adapter.markUnavailable()
                    }
                } else {
                    colorSpinner.setLabelVisible(true)
                    colorSpinner.setLabelText(R.string.color_is_not_available)
                    colorSpinner.setLabelColor(R.color.md_red_400)
                    adapter.markUnavailable()
                }

            }

            chassisSpinner.setVisibility(View.GONE)
        }
    }

    /**
     * Forwards a size choice for one cart item. ignoreNext starts true so that the callback caused
     * by binding is not treated as a user change.
     */
    inner class SizeSelectListener(val item: ProductVo) :
        AdapterView.OnItemSelectedListener {
        var ignoreNext = true

        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            if (ignoreNext) { // ignore the first selection callback
                ignoreNext = false
                return
            }
            // Sizes are re-read at selection time with the same colour-id key used in bindProduct,
            // so position indexes the list the spinner shows. An empty list or an out-of-range
            // position sends nothing.
            val sizes = item.product.sizes.get(item.product.color_id.toString()) ?: emptyList<ProductInCart.Size>()
            if (sizes.isNotEmpty() && position < sizes.size) {
                sizeChangeListener(item, sizes[position])
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {
        }
    }

    /**
     * Uses the same skip-first pattern for colours. The position indexes product.colors directly,
     * because the spinner's items were built from that list in the same order.
     */
    inner class ColorSelectListener(val item: ProductVo) :
        AdapterView.OnItemSelectedListener {
        var ignoreNext = true

        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            if (ignoreNext) { // ignore the first selection callback
                ignoreNext = false
                return
            }
            if (item.product.colors.isNotEmpty() && position < item.product.colors.size) {
                colorChangeListener(item, item.product.colors[position])
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {
        }
    }


}
