/*
 * Renders the summary card at the top of an order's details in a FastAdapter list: status, total,
 * cost breakdown, delivery and tracking. The item is configured through the chained setDetails and
 * setClickListener calls. setDetails must run before the adapter binds the item, because bindOrder
 * reads the lateinit data. On each bind the view holder pulls that data from the item and shows or
 * hides each row based on the values, and tapping the tracking link hands the order's track link
 * string to the listener.
 */
package orderhistory

import android.view.View
import android.widget.TextView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.tallebex.mimevan.android.R
import ru.mimevan.util.formatRubleShort
import ru.mimevan.util.setUnderline

class OrderHeaderItem : AbstractItem<OrderHeaderItem.OrderHeaderViewHolder>() {

    private val typeId = R.id.order_hist_product_header
    private val layoutId = R.layout.order_hist_item_header

    /**
     * Receives the track link when the tracking link view is tapped; if setClickListener is never
     * called it stays null and taps do nothing.
     */
    private var clickListener: ((orderUrl: String) -> Unit)? = null
    private lateinit var data: OrderDetailsVO

    fun setDetails(data: OrderDetailsVO): OrderHeaderItem {
        this.data = data

        return this
    }

    fun setClickListener(listener: ((String) -> Unit)): OrderHeaderItem {
        clickListener = listener

        return this
    }

    /**
     * Type and layout come from fixed resource ids, so every header item shares one view type and
     * one layout.
     */
    override val type: Int get() = typeId

    override val layoutRes: Int get() = layoutId

    override fun getViewHolder(v: View): OrderHeaderViewHolder = OrderHeaderViewHolder(v)

    class OrderHeaderViewHolder(v: View) : FastAdapter.ViewHolder<OrderHeaderItem>(v) {

        override fun bindView(item: OrderHeaderItem, payloads: List<Any>) {
            bindOrder(item, payloads)
        }

        override fun unbindView(item: OrderHeaderItem) {
            clearOrder(item)
        }

        // Each of these getters calls findViewById on every access rather than caching the view.
        val headerView: TextView get() = itemView.findViewById(R.id.tvHeader)
        val statusView: TextView get() = itemView.findViewById(R.id.tvStatus)

        val totalCostView: TextView get() = itemView.findViewById(R.id.tvTotalCost)
        val deliveryCostGroup: View get() = itemView.findViewById(R.id.groupDeliveryCost)
        val deliveryCostView: TextView get() = itemView.findViewById(R.id.tvDeliveryCost)
        val productsCostGroup: View get() = itemView.findViewById(R.id.groupProductsCost)
        val productsCostView: TextView get() = itemView.findViewById(R.id.tvProductsCost)
        val raiseCostGroup: View get() = itemView.findViewById(R.id.groupRaiseCost)
        val raiseCostView: TextView get() = itemView.findViewById(R.id.tvRaiseCost)

        val deliveryNameView: TextView get() = itemView.findViewById(R.id.tvDeliveryName)
        val deliveryDateLabel: TextView get() = itemView.findViewById(R.id.labelDeliveryDate)
        val deliveryDateView: TextView get() = itemView.findViewById(R.id.tvDeliveryDate)

        val trackingGroup: View get() = itemView.findViewById(R.id.trackingGroup)
        val trackNumberView: TextView get() = itemView.findViewById(R.id.tvTrackNumber)
        val trackUrlView: TextView get() = itemView.findViewById(R.id.tvTrackUrl)

        private fun onOrderClick(item: OrderHeaderItem, d: OrderDetailsVO, view: View) {
            item.clickListener?.invoke(d.trackLink)
        }

        fun bindOrder(item: OrderHeaderItem, payloads: List<Any>) {
            val d = item.data

            // The heading combines the order name and the order date into one string.
            headerView.text = "Заказ ${d.orderName} от ${d.orderDate}"
            statusView.text = d.statusName
            statusView.setTextColor(d.statusColor)

            val productsCost: Double = d.productsCost
            val deliveryCost: Double = d.deliveryCost
            val raiseCost: Int = d.raiseCost
            // This sums two Doubles and an Int. For example, products 1500.0, delivery 300.0 and
            // raise 50 give 1850.0; toInt then drops any fraction, so 1850.7 would show as 1850.
            val totalCost = productsCost + deliveryCost + raiseCost
            totalCostView.text = totalCost.toInt().formatRubleShort(itemView.context)

            // A zero delivery cost hides the whole delivery row rather than showing a zero amount.
            if (deliveryCost > 0) {
                deliveryCostGroup.visibility = View.VISIBLE
                deliveryCostView.text = deliveryCost.toInt().formatRubleShort(itemView.context)
            } else {
                deliveryCostGroup.visibility = View.GONE
            }

            if (raiseCost > 0) {
                raiseCostGroup.visibility = View.VISIBLE
                raiseCostView.text = raiseCost.formatRubleShort(itemView.context)
            } else {
                raiseCostGroup.visibility = View.GONE
            }

            // The products subtotal is shown only when something else adds to the total. With
            // delivery 0 and raise 0, the total equals the products cost and this row is hidden,
            // since it would repeat the total.
            if (totalCost > productsCost) {
                productsCostGroup.visibility = View.VISIBLE
                productsCostView.text = productsCost.toInt().formatRubleShort(itemView.context)
            } else {
                productsCostGroup.visibility = View.GONE
            }

            deliveryNameView.text = d.deliveryName
            // A delivery time of "0" means no date is known
            val showDate = d.deliveryTime.isNotBlank() && d.deliveryTime.trim() != "0"
            // The label and the value are hidden together, also for a blank string; the text is
            // still assigned even when hidden.
            deliveryDateLabel.visibility = if (showDate) View.VISIBLE else View.GONE
            deliveryDateView.visibility = if (showDate) View.VISIBLE else View.GONE
            deliveryDateView.text = d.deliveryTime

            // Tracking is shown only when both the number and the link are non-blank; if either is
            // missing, the group is hidden and no listener is attached here.
            val showTracking = d.trackLink.isNotBlank() && d.trackNumber.isNotBlank()
            trackingGroup.visibility = if (showTracking) View.VISIBLE else View.GONE

            if (showTracking) {
                trackNumberView.text = d.trackNumber
                // The lambda captures this bind's item and data, so a tap reports the track link
                // of the order bound at that moment.
                trackUrlView.setOnClickListener { view: View -> onOrderClick(item, d, view) }
                trackUrlView.setUnderline(true)
            }
        }

        // Nothing is reset on unbind; each bindOrder call sets the visibility of every group
        // again.
        fun clearOrder(item: OrderHeaderItem) { }

    }

}
