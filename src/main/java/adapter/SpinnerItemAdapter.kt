/*
 * Both the closed spinner view and every dropdown row pass through tint, which reads the one flag
 * that markUnavailable sets; the flag is never reset.
 */
package adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Spinner adapter showing each item's text ([toString]). A [resource] of 0 means the platform's
 * simple spinner rows. After [markUnavailable] the items show greyed out, for a choice that no
 * longer matches what is on sale.
 */
class SpinnerItemAdapter<T>(context: Context, resource: Int, items: List<T>) :
    ArrayAdapter<T>(context, if (resource != 0) resource else android.R.layout.simple_spinner_item, items) {

    private var unavailable = false

    init {
        // Dropdown rows always use the platform dropdown layout, whatever resource was passed for
        // the closed view.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    fun markUnavailable() {
        unavailable = true
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        tint(super.getView(position, convertView, parent))

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        tint(super.getDropDownView(position, convertView, parent))

    /**
     * Both colours are set on every call because a recycled convertView may still carry the other
     * colour; a row that is not a TextView is returned uncoloured.
     */
    private fun tint(view: View): View {
        (view as? TextView)?.setTextColor(if (unavailable) Color.GRAY else Color.BLACK)
        return view
    }
}
