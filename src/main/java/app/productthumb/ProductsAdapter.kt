/*
 * Shows ProductThumbVO items in a RecyclerView as li_main_page_product cards. setItems replaces
 * the whole list and redraws every row. onCreateViewHolder looks up the card's views once per
 * holder, and onBindViewHolder fills them with the image, title, prices and discount. Taps are
 * reported by adapter position to itemClickListener.
 */
package app.productthumb

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.tallebex.mimevan.android.R
import ru.mimevan.App
import ru.mimevan.util.formatRuble
import ru.mimevan.util.setAntiAlias
import ru.mimevan.util.setStrikeThru
import welvevo.KeyboardUtils
import utils.DrawableUtils
import utils.formatPercent

internal class ProductsAdapter(
    val context: Context,
    val itemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<ProductsAdapter.ProductThumbViewHolder>() {

    /**
     * Owned by the adapter; only setItems changes it.
     */
    private val items = mutableListOf<ProductThumbVO>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ProductThumbViewHolder, position: Int) {
        KeyboardUtils.applyPrimaryTint(holder.view)
        // The click captures the position at bind time. Every list change goes through setItems
        // and notifyDataSetChanged, which rebinds rows, so the captured index keeps matching
        // items.
        holder.view.setOnClickListener {
            itemClickListener(position)
        }
        items[position].let { vo ->
            holder.imageView.load(vo.imageUrl)
            holder.title.setText(vo.title)
            // An old price of 0 hides the view, yet text and strike-through are still set so a
            // recycled view stays consistent.
            holder.oldPrice.isVisible = vo.oldPrice != 0
            holder.oldPrice.apply {
                text = vo.oldPrice.formatRuble(this@ProductsAdapter.context)
                setStrikeThru(true)
                setAntiAlias(true)
            }
            holder.newPrice.setText(vo.newPrice.formatRuble(context))

            // Shown only for a positive discount; zero or negative values hide it.
            holder.discount.isVisible = vo.discount > 0
            holder.discount.apply {
                text = vo.discount.formatPercent()
                // The background may be null, in which case the discount color is not applied.
                background?.let {
                    DrawableUtils.applyColor(it, App.commonParameters.discountColor)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductThumbViewHolder {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.li_main_page_product, parent, false)
        return ProductThumbViewHolder(
            root,
            root.findViewById(R.id.imageView),
            root.findViewById(R.id.title),
            root.findViewById(R.id.oldPrice),
            root.findViewById(R.id.newPrice),
            root.findViewById(R.id.discount)
        )
    }

    fun setItems(categories: List<ProductThumbVO>) {
        items.clear()
        items.addAll(categories)
        // Rebinds every visible row, even when the new list equals the old one.
        notifyDataSetChanged()
    }

    internal class ProductThumbViewHolder(
        val view: View,
        val imageView: ImageView,
        val title: TextView,
        val oldPrice: TextView,
        val newPrice: TextView,
        val discount: TextView
    ) : RecyclerView.ViewHolder(view)
}
