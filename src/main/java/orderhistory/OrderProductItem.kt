/*
 * Renders one product row of an order in a FastAdapter list: picture, name, price, count, and
 * optional color and size. The item is filled through the chained withProduct and setClickListener
 * calls. withProduct must run before binding, because the view holder reads the lateinit product.
 * On bind the holder starts an asynchronous picture load, fills the texts, and makes the whole row
 * report the item itself to the click listener.
 */
package orderhistory

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.tallebex.mimevan.android.R
import ru.mimevan.data.OrderHistoryItem
import ru.mimevan.util.formatRubleShort

class OrderProductItem : AbstractItem<OrderProductItem.OrderProductViewHolder>() {

    private val typeId = R.id.order_hist_product_item
    private val layoutId = R.layout.order_hist_item_product

    /**
     * Public to read but set only through setClickListener; while it is null, taps on the row are
     * ignored.
     */
    var clickListener: ((item: OrderProductItem) -> Unit)? = null
        private set
    /**
     * Must be assigned, normally through withProduct, before the row is bound; otherwise reading
     * it throws.
     */
    lateinit var product: OrderHistoryItem.Product

    fun setClickListener(listener: ((OrderProductItem) -> Unit)): OrderProductItem {
        clickListener = listener

        return this
    }

    fun withProduct(product: OrderHistoryItem.Product): OrderProductItem {
        this.product = product

        return this
    }

    override val type: Int get() = typeId

    override val layoutRes: Int get() = layoutId

    override fun getViewHolder(v: View): OrderProductViewHolder = OrderProductViewHolder(v)

    class OrderProductViewHolder(v: View) : FastAdapter.ViewHolder<OrderProductItem>(v) {

        override fun bindView(item: OrderProductItem, payloads: List<Any>) {
            bindProduct(item, payloads)
        }

        override fun unbindView(item: OrderProductItem) {
            clearProduct(item)
        }

        val imageView: ImageView get() = itemView.findViewById(R.id.ivPicture)
        val nameView: TextView get() = itemView.findViewById(R.id.tvName)
        val countView: TextView get() = itemView.findViewById(R.id.tvCount)
        val priceView: TextView get() = itemView.findViewById(R.id.tvPrice)
        val colorView: TextView get() = itemView.findViewById(R.id.tvColor)
        val colorLabelView: TextView get() = itemView.findViewById(R.id.tvColorLabel)
        val sizeView: TextView get() = itemView.findViewById(R.id.tvSize)
        val sizeLabelView: TextView get() = itemView.findViewById(R.id.tvSizeLabel)

        private fun onProductClick(item: OrderProductItem, view: View) {
            item.clickListener?.invoke(item)
        }

        fun bindProduct(item: OrderProductItem, payloads: List<Any>) {
            val p = item.product

            // Enqueue loading of the product picture into the image view
            val view = imageView
            Coil.imageLoader(view.context).enqueue(ImageRequest.Builder(view.context).data(p.image).target(view).build())
            nameView.text = p.name.trim()
            // The Double price is truncated by toInt before formatting, so a price of 999.9 shows
            // as 999.
            priceView.text = p.price.toInt().formatRubleShort(itemView.context)

            // All optional rows are hidden first, so a recycled view does not keep the previous
            // product's color or size when this product has none.
            colorView.visibility = View.GONE
            colorLabelView.visibility = View.GONE
            sizeView.visibility = View.GONE
            sizeLabelView.visibility = View.GONE

            // Color may be null or blank; in either case both color views stay hidden.
            p.color?.let {
                if (it.isNotBlank()) {
                    colorView.visibility = View.VISIBLE
                    colorLabelView.visibility = View.VISIBLE
                    colorView.text = p.color
                }
            }

            // Size is not nullable here; it is only checked for being blank.
            if (p.size.isNotBlank()) {
                sizeView.visibility = View.VISIBLE
                sizeLabelView.visibility = View.VISIBLE
                sizeView.text = p.size
            }

            countView.text = p.count
            // The listener is set on every bind, replacing the previous one, so a recycled row
            // reports the item that is now bound to it.
            itemView.setOnClickListener { view: View -> onProductClick(item, view) }
        }

        // Nothing needs undoing on unbind, because bindProduct resets the visibilities and the
        // listener each time.
        fun clearProduct(item: OrderProductItem) { }

    }

}
