/*
 * Renders one order-history entry as a main order block plus an optional card of additional
 * payments, with every block filled through the same holder type. setValue binds the main block
 * from the item, then gives each pay_in_addition entry its own holder in paysContainer. Holders
 * kept from the previous call are reused first, and new ones are inflated only when those run out.
 * Click callbacks are public properties that are read when a click happens, so they can be
 * assigned before or after setValue.
 */
package ru.mimevan.ui.orderHistory

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tallebex.mimevan.android.R
import mehdi.sakout.fancybuttons.FancyButton
import ru.mimevan.data.OrderHistoryItem
import ru.mimevan.util.dip
import ru.mimevan.util.formatRubleShort
import ru.mimevan.util.setUnderline

/**
 * Представление элемента истории заказов с блоками доплат
 * @param context контекст, в котором существует экран
 * @param attrs аттрибуты
 * @param defStyleAttr файл стиля
 */
class OrderHistoryListItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Wraps one inflated block, either the main block or an additional-payment block, and looks up
     * its child views lazily on first bind. A holder can therefore be bound again and again
     * without repeating findViewById.
     */
    class OrderBlockHolder(val root: ViewGroup) {
        private val number: TextView by lazy { root.findViewById<TextView>(R.id.tvNumber) }
        private val date: TextView by lazy { root.findViewById<TextView>(R.id.tvDate) }
        private val count: TextView by lazy { root.findViewById<TextView>(R.id.tvCount) }
        private val sum: TextView by lazy { root.findViewById<TextView>(R.id.tvSum) }
        private val status: TextView by lazy { root.findViewById<TextView>(R.id.tvStatus) }
        private val statusLabel: View by lazy { root.findViewById<View>(R.id.tvStatusLabel) }
        private val button: FancyButton by lazy { root.findViewById<FancyButton>(R.id.btnAction) }
        private val trackingGroup: View by lazy { root.findViewById<View>(R.id.trackingGroup) }
        private val trackNumber: TextView by lazy { root.findViewById<TextView>(R.id.tvTrackNumber) }
        private val trackUrl: TextView by lazy { root.findViewById<TextView>(R.id.tvTrackUrl) }
        private val paid: TextView by lazy { root.findViewById<TextView>(R.id.tvPaid) }

        /**
         * Writes every field of the block and replaces both click listeners on each call, so
         * rebinding a reused holder leaves no stale state behind. Passing an empty statusName or
         * trackNumberStr hides the status and tracking sections.
         */
        fun bind(
            orderName: String,
            orderDate: String,
            productsCount: Int,
            orderSum: Double,
            statusName: String,
            statusColor: Int,
            buttonTitle: String,
            buttonTextColor: Int,
            buttonBackgroundColor: Int,
            showButton: Boolean,
            trackNumberStr: String,
            isPaid: Boolean,
            onTrackClicked: () -> Unit = {},
            onBtnClicked: () -> Unit,
        ) {
            // Uses the root's context as the receiver, so that resources and
            // formatRubleShort(this) resolve against it.
            with(root.context) {
                number.text = orderName
                date.text = "от $orderDate"

                // Passes productsCount twice: once to choose the plural form and once as the
                // format argument.
                val countStr = resources.getQuantityString(R.plurals.label_products_plurals, productsCount, productsCount)
                count.text = "$countStr на сумму"
                // toInt() drops the fraction before formatting, so 1999.99 is shown as 1999.
                sum.text = orderSum.toInt().formatRubleShort(this)

                status.text = statusName
                status.setTextColor(statusColor)
                // isNotBlank also hides a status made only of whitespace, and the status label
                // follows the same rule.
                status.setVisibility(
                    if (statusName.isNotBlank()) View.VISIBLE else View.GONE
                )
                statusLabel.setVisibility(
                    if (statusName.isNotBlank()) View.VISIBLE else View.GONE
                )

                paid.visibility = if (isPaid) View.VISIBLE else View.GONE

                // INVISIBLE rather than GONE keeps the button's space in the layout when it is
                // hidden.
                button.visibility = if (showButton) View.VISIBLE else View.INVISIBLE
                button.apply {
                    text = buttonTitle
                    setTextColor(buttonTextColor)
                    setBackgroundColor(buttonBackgroundColor)
                    setOnClickListener { onBtnClicked() }
                    setFocusBackgroundColor(-1)
                }

                // The track link's listener is set even when the tracking group is hidden.
                trackingGroup.visibility = if (trackNumberStr.isBlank()) View.GONE else View.VISIBLE
                trackNumber.text = trackNumberStr
                trackUrl.setUnderline(true)
                trackUrl.setOnClickListener { onTrackClicked() }
            }
        }
    }

    /**
     * These lookups are lazy because property initializers run before init inflates the layout,
     * and an eager findViewById would run before the views exist.
     */
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }
    private val paysContainer: ViewGroup by lazy { findViewById(R.id.addPaysContainer) }
    private val paysCard: ViewGroup by lazy { findViewById(R.id.addPaysCard) }
    private val label: View by lazy { findViewById(R.id._label) }

    /**
     * Holds the holders bound by the last setValue that had payments, in display order, and feeds
     * the reuse step in setValue.
     */
    private var addPayBlocks = mutableListOf<OrderBlockHolder>()

    /**
     * Each callback defaults to a no-op, so clicks before assignment do nothing.
     */
    var onTrackClicked: (OrderHistoryItem) -> Unit = { _ ->}
    var onActionButtonClicked: (OrderHistoryItem) -> Unit = { _ ->}
    var onAddPayActionButtonClicked: (OrderHistoryItem, OrderHistoryItem.PayInAddition) -> Unit = { _, _ ->}

    var onMainBlockClicked: (OrderHistoryItem) -> Unit = { _ ->}
    var onAddPayBlockClicked: (OrderHistoryItem, OrderHistoryItem.PayInAddition) -> Unit = { _, _ ->}

    private val mainBlock: OrderBlockHolder

    /** Конструктор */
    init {
        // attachToRoot is true, so the layout's views become children of this view, and
        // findViewById can find them right after this call.
        inflater.inflate(
            R.layout.layout_order_history_item,
            this,
            true
        )

        // These are only defaults; a parent that adds this view with its own params replaces them.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        val horizontalPadding = dip(12)
        val verticalPadding = dip(8)

        clipToPadding = false
        clipChildren = false

        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        // Assigned here, after inflation, because R.id.mainBlock exists only once the layout has
        // been inflated.
        mainBlock = OrderBlockHolder(findViewById(R.id.mainBlock))
    }

    fun addPayBlock(parent: ViewGroup): OrderBlockHolder {
        // Inflates with attachToRoot false, so the call returns the block's own root instead of
        // the parent. The block is then added to the parent by hand.
        val view = inflater.inflate(R.layout.layout_order_history_add_pay_item_block, parent, false) as ViewGroup

        return OrderBlockHolder(view).also {
            parent.addView(it.root)
        }
    }

    /**
     * Задать значение для отображения
     * @param item данные заказа
     */
    fun setValue(item: OrderHistoryItem) {
        with(item) {
            // The lambdas call the view's callback properties at click time, so callbacks
            // reassigned later still take effect.
            mainBlock.bind(
                order_name,
                date,
                products_count,
                products_amount,
                status_name,
                status_color,
                button_title,
                button_title_color,
                button_background_color,
                show_button,
                track_number,
                paid,
                onTrackClicked = { onTrackClicked(item) },
                onBtnClicked = { onActionButtonClicked(item) },
            )
            mainBlock.root.setOnClickListener { onMainBlockClicked(item) }

            val payString = context.getString(R.string.btn_add_pay_online)
            val payColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)

            val paidString = context.getString(R.string.btn_paid)
            val paidColor = ContextCompat.getColor(context, R.color.md_green_700)

            val newList = mutableListOf<OrderBlockHolder>()
            // With no payments the card is hidden and addPayBlocks is left as it is, so the next
            // call with payments can reuse those holders.
            if (pay_in_addition.isNotEmpty()) {
                // Hides every old block first; each block that gets reused is made visible again
                // below.
                addPayBlocks.forEach {
                    it.root.visibility = View.GONE
                }
                paysCard.visibility = View.VISIBLE
                label.visibility = View.VISIBLE

                pay_in_addition.forEachIndexed { index, addition ->
                    val isPaid = addition.paid

                    val (buttonTitle, buttonBackgroundColor) = if (isPaid) {
                        paidString to Color.TRANSPARENT
                    } else {
                        payString to payColor
                    }
                    val buttonTextColor = if (isPaid) paidColor else Color.WHITE

                    // Reuse a previously created block when one is available
                    val block = if (addPayBlocks.isNotEmpty()) {
                        // Takes holders from the front so they keep their order in the container.
                        // For example, with 2 old holders and 3 payments, rows 0–1 reuse them and
                        // row 2 is inflated.
                        addPayBlocks.removeAt(0)
                    } else {
                        addPayBlock(paysContainer)
                    }

                    val divider = block.root.findViewById<View>(R.id.divider)
                    // Only rows after the first get a divider, so with 3 rows the dividers sit
                    // above rows 1 and 2.
                    divider.visibility = if (index > 0) View.VISIBLE else View.GONE

                    block.root.visibility = View.VISIBLE

                    // An empty status and track number hide those sections, and paid = false hides
                    // the paid mark, so a payment row shows only its button for its state.
                    block.bind(
                        addition.pay_name,
                        addition.date,
                        addition.products_count,
                        addition.products_amount,
                        "",
                        addition.status_color,
                        buttonTitle,
                        buttonTextColor,
                        buttonBackgroundColor,
                        true,
                        "",
                        false,
                        onBtnClicked = {
                            if (isPaid) {
                                // For a paid row this returns from the click lambda only, so
                                // clicking the button does nothing.
                                return@bind
                            } else {
                                onAddPayActionButtonClicked(item, addition)
                            }
                        }
                    )
                    block.root.setOnClickListener { onAddPayBlockClicked(item, addition) }

                    newList.add(block)
                }
                // Replaces the list, so the next call reuses exactly the holders bound here.
                addPayBlocks = newList
            } else {
                paysCard.visibility = View.GONE
                label.visibility = View.GONE
            }
        }
    }
}
