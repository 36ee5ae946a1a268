package balanceitems

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.AbstractItem
import com.tallebex.mimevan.android.R
import ru.mimevan.data.balancehistory.BalanceHistoryListItem
import ru.mimevan.util.formatRubleShort

/**
 * One row of the balance history: date, description and the amount, signed by the entry type, in
 * the colours and weights the server sets.
 */
class BalanceHistoryRow(val item: BalanceHistoryListItem) : AbstractItem<BalanceHistoryRow.ViewHolder>() {

    init {
        identifier = item.id.toLong()
    }

    override val type: Int get() = R.layout.li_balance_history
    override val layoutRes: Int get() = R.layout.li_balance_history

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val sign = if (item.type == BalanceHistoryListItem.Type.Add) "+" else "−"
        holder.tvDate.text = item.date
        holder.tvAmount.text = sign + item.amount.formatRubleShort(holder.itemView.context)
        holder.tvAmount.setTextColor(item.amountLabelColor.argb)
        holder.tvAmount.typeface = if (item.amountLabelFontIsBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        holder.tvDescription.text = item.description
        holder.tvDescription.setTextColor(item.descriptionLabelColor.argb)
        holder.tvDescription.typeface = if (item.descriptionLabelFontIsBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    override fun equals(other: Any?) = other is BalanceHistoryRow && other.item == item

    override fun hashCode() = item.hashCode()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvAmount: TextView = view.findViewById(R.id.tvAmount)
        val tvDescription: TextView = view.findViewById(R.id.tvDescription)
    }
}
