/*
 * Binds theme images to carousel rows: each row loads its item's url with Coil, shows the
 * selection frame only when the item is selected, and reports taps to onItemClick as a position.
 */
package ru.mimevan.ui.certificates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.tallebex.mimevan.android.R
import ru.mimevan.ui.certificates.GiftCertificateViewModel.ThemeState.ImageListItem as ThemeItem

class CarouselAdapter :
    ListAdapter<ThemeItem, CarouselAdapter.ViewHolder>(ImageListItemDiffCallback()) {

    /**
     * Defaults to a no-op, so taps do nothing until a caller assigns a handler.
     */
    var onItemClick: (Int) -> Unit = {}

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)

        holder.image.load(item.url)

        holder.selectionFrame.isVisible = item.selected

        holder.view.setOnClickListener {
            // Passes the position given at bind time rather than the item itself.
            onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.gift_certs_theme_carousel_item,
            parent,
            false
        ) as ViewGroup
        return ViewHolder(view)
    }

    data class ViewHolder(val view: ViewGroup) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up on first access and reused on later binds of this holder.
         */
        val image: ImageView by lazy { view.findViewById<ImageView>(R.id.image) }
        val selectionFrame: View by lazy { view.findViewById<View>(R.id.selectionFrame) }

        override fun toString(): String = "VH(view=$view)"
    }
}
