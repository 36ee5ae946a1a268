/*
 * Builds one collapsible filter section: an expandable layout whose header shows the block name
 * and the checked option names, and whose content is a list of options fed by an inner adapter.
 * Each FilterItem keeps its own checked, enabled and blocked state, and refresh copies that state
 * into the list view's checked positions and the header. A click works the other way: it writes
 * the list view's new checked state back into the item, then calls refresh and then
 * onSelectionChanged. Callers replace the options by passing a list to refresh.
 */
package com.tallebex.mimevan.android.ui.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView

import com.andexert.expandablelayout.library.ExpandableLayout
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.views.BlockableCheckedTextView
import com.tallebex.mimevan.android.widget.NestedListView

class FilterBlock(private val blockName: String,
                  private val context: Context,
                  val isMultiChoice: Boolean
) {

    companion object {
        /**
         * Null or empty hides the view and clears its text, so no earlier description stays on
         * screen.
         */
        private fun bindDescription(itemView: View, description: String?) {
            val tvDescr = itemView.findViewById<TextView>(R.id.description)
            if (description.isNullOrEmpty()) {
                tvDescr.visibility = View.GONE
                tvDescr.text = ""
            } else {
                tvDescr.visibility = View.VISIBLE
                tvDescr.text = description
            }
        }

        /**
         * Called on the expandable layout itself, so the name and description views are looked up
         * inside the header set on it.
         */
        private fun bindNameAndDescription(itemView: View, name: String?, description: String?) {
            itemView.findViewById<TextView>(R.id.name).text = name
            bindDescription(itemView, description)
        }
    }


    val expandableLayout: ExpandableLayout

    private val listView: NestedListView

    private val adapter: OptionAdapter

    /**
     * Called only after a user click, once items and header are refreshed; refresh alone does not
     * call it.
     */
    var onSelectionChanged: (() -> Unit) = {}

    /**
     * Returns a copy, which refresh(getItems()) relies on: passing adapter.items itself would
     * empty it at clear() before addAll.
     */
    fun getItems(): List<FilterItem> = adapter.items.toList()

    /**
     * Параметры фильтра
     */
    abstract class FilterItem(val name: String) {
        abstract val isChecked: Boolean
        abstract val isEnabled: Boolean

        // Passed to each row view through setBlockedForChange.
        abstract val isBlockedForChange: Boolean
        abstract fun setChecked(checked: Boolean)
    }

    /**
     * The final refresh runs with an empty adapter, so the header shows only the block name and
     * the description is hidden.
     */
    init {
        expandableLayout = ExpandableLayout(context)


        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The header is inflated against headerLayout for its layout params but not attached;
        // setHeader attaches it.
        val header = inflater.inflate(R.layout.filter_expandable_header, expandableLayout.headerLayout, false)
        expandableLayout.setHeader(header, R.id.indicator)

        //NestedListView
        listView = NestedListView(context)
        adapter = OptionAdapter(context)
        listView.adapter = adapter
        listView.divider = null
        listView.setExpanded(true)
        listView.choiceMode = if (isMultiChoice) AbsListView.CHOICE_MODE_MULTIPLE else AbsListView.CHOICE_MODE_SINGLE
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val item = adapter.getItem(position)
            // In single-choice mode every item is unchecked first, so only the clicked item can
            // end up checked.
            if (!isMultiChoice) {
                for (c in getItems()) {
                    c.setChecked(false)
                }
            }
            // AbsListView has already updated its checked positions for this click, so in
            // multi-choice mode a click on an unchecked item at position 2 reads true here and
            // checks that item.
            item.setChecked(listView.checkedItemPositions.get(position))
            refresh()
            onSelectionChanged()
        }

        expandableLayout.setContent(listView)
        refresh(getItems())
    }

    fun refresh(items: List<FilterItem>? = null) {
        if (items != null) {
            adapter.items.clear()
            adapter.items.addAll(items)
        }

        // visualize what has been chosen
        if (!isMultiChoice) {
            // If several items report checked, only the first is marked in the list.
            val index = getItems().indexOfFirst { it.isChecked }

            listView.setItemChecked(index, true)
        } else {
            // Positions match because getItems keeps the adapter's order.
            var i = 0
            for (item in getItems()) {
                listView.setItemChecked(i++, item.isChecked)
            }
        }

        adapter.notifyDataSetChanged()

        // header shows the block name and the chosen options
        val chosen = adapter.items.filter { it.isChecked }.map { it.name }.joinToString()
        bindNameAndDescription(expandableLayout, blockName, chosen)
    }

    /**
     * Inner, so it reads isMultiChoice to pick the row layout.
     */
    private inner class OptionAdapter(private val context: Context): BaseAdapter() {
        val items = mutableListOf<FilterItem>()

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): FilterItem = items[position]

        /**
         * Disabled items can't be clicked in the list.
         */
        override fun isEnabled(position: Int): Boolean = getItem(position).isEnabled

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A reused view always has the right layout, since isMultiChoice is fixed for the
            // block's lifetime.
            val view: BlockableCheckedTextView = convertView as BlockableCheckedTextView? ?: run {
                val layoutRes = if (isMultiChoice) R.layout.filter_li_multi_choice else R.layout.filter_li_single_choise

                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        as LayoutInflater
                val result = inflater.inflate(layoutRes, parent, false) as BlockableCheckedTextView
                result
            }

            val item = items[position]
            view.text = item.name
            view.isEnabled = item.isEnabled
            view.setBlockedForChange(item.isBlockedForChange)
            return view
        }
    }
}
