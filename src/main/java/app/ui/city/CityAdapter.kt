/*
 * Shows one city as a RecyclerView list item. The item gives its layout resource and builds a
 * CityViewHolder for the inflated view, and on bind fills that holder from the CityInfoDetailed.
 */
package app.ui.city

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.recycler.AbstractLayoutItem
import coil.load
import coil.size.Scale
import com.tallebex.mimevan.android.R
import ru.mimevan.model.CityInfoDetailed
import ru.mimevan.util.formatRuble
import ru.mimevan.util.setBold

class CityAdapter(
    val city: CityInfoDetailed,
 ) : AbstractLayoutItem() {

    override val type: Int get() = 0

    /**
     * The base bindView runs first, then the holder is cast, so it must have come from
     * createViewHolder or the cast throws.
     */
    override fun bindView(holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        (holder as CityViewHolder).bindCity()
    }

    override fun getLayoutRes() = R.layout.list_item_city

    private fun CityViewHolder.bindCity() {
        // The arrow shows only while the item's isSelected is true.
        arrowIcon.isVisible = isSelected

        title.text = city.name
        subTitle.text = city.regionName
        // Hidden for bold cities and for blank region names, so a region of only spaces gives no
        // subtitle.
        subTitle.isVisible = !city.isBold && city.regionName.isBlank().not()
        discountBadge.isVisible = city.showDeliveryContent
        discountText.text = city.deliveryCost.formatRuble(discountText.context)

        discountImage.load(city.deliveryIconUrl) {
            scale(Scale.FIT)
        }

        // The badge drawable is tinted by multiplying its colors with deliveryBackgroundColor; if
        // the resource lookup gives null, the badge gets no background.
        discountBadge.background = ContextCompat.getDrawable(discountBadge.context, R.drawable.city_discount_badge_background)?.apply {
            colorFilter = PorterDuffColorFilter(city.deliveryBackgroundColor, PorterDuff.Mode.MULTIPLY)
        }

        title.setBold(city.isBold)
    }

    override fun createViewHolder(v: View): CityViewHolder = CityViewHolder(v)

    class CityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Each view is looked up on first access and then kept for the holder's lifetime.
        val arrowIcon: ImageView by lazy { view.findViewById(R.id.arrowIcon) }
        val title: TextView by lazy { view.findViewById(R.id.title) }
        val subTitle: TextView by lazy { view.findViewById(R.id.subTitle) }
        val discountBadge: View by lazy { view.findViewById(R.id.discountBadge) }
        val discountImage: ImageView by lazy { view.findViewById(R.id.discountImage) }
        val discountText: TextView by lazy { view.findViewById(R.id.discountText) }
    }
}
