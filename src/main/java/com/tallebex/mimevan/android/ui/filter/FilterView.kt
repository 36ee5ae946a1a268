/*
 * Custom view that builds expandable filter blocks from a FilterResponse2 and reports the current
 * selection as a JsonObject. setFiltersData creates one FilterBlock per param key, or refreshes
 * the block it already has, and wires each block's change callback to rebuild the JSON from every
 * block through buildFilterJson. Check state lives in the FilterValue objects and is read through
 * the inner FilterItem adapter. The apply and reset buttons forward to onApplyClicked and
 * onSelectionChanged, and inProgress shows or hides an overlay.
 */
package com.tallebex.mimevan.android.ui.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.tallebex.mimevan.android.api.data.FilterResponse2
import com.tallebex.mimevan.android.api.data.FilterValue
import com.tallebex.mimevan.android.R
import mehdi.sakout.fancybuttons.FancyButton

class FilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {

    var onSelectionChanged: ((JsonObject) -> Unit)? = null
    var onApplyClicked: (() -> Unit)? = null
    /**
     * Blocks by param key in insertion order, so the JSON keys follow the order in which params
     * first arrived; emptied together with the views in clearFilters.
     */
    private val filterGroups = LinkedHashMap<String, FilterBlock>()
    /**
     * Looked up again on each access in the inflated layout, so these work only after init has
     * inflated it.
     */
    private val buttonApply get() = findViewById<FancyButton>(R.id.buttonApply)
    private val buttonReset get() = findViewById<FancyButton>(R.id.buttonReset)
    private val filterContainer get() = findViewById<ViewGroup>(R.id.filterContainer)
    private val progressOverlay get() = findViewById<View>(R.id.progressOverlay)
    private val textPriceFrom get() = findViewById<TextView>(R.id.textPriceFrom)
    private val textPriceTo get() = findViewById<TextView>(R.id.textPriceTo)
    private val selectedMinPrice get() = 0
    private val selectedMaxPrice get() = 0

    var inProgress: Boolean
        get() = progressOverlay.visibility == VISIBLE
        set(value) {
            progressOverlay.visibility = if (value) VISIBLE else GONE
        }

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.filter_view_layout, this, true
        )

        buttonApply.setOnClickListener { onApplyClicked?.invoke() }
        // Reset only emits an empty JsonObject as the selection; it does not change the checked
        // state of any item.
        buttonReset.setOnClickListener { onSelectionChanged?.invoke(JsonObject()) }
        inProgress = false
    }

    fun addFilterGroup(
        name: String,
        listOfItems: List<FilterBlock.FilterItem>,
        isMultiSelect: Boolean
    ): FilterBlock {
        // The block is not added to filterGroups here; setFiltersData registers it under the param
        // key.
        val filterBlock = FilterBlock(name, context, isMultiSelect)
        filterBlock.refresh(listOfItems)
        addDividerIfNeeded()
        filterContainer.addView(filterBlock.expandableLayout)
        return filterBlock
    }

    private fun addDividerIfNeeded() {
        // A divider goes only between blocks: the first block gets none, the second gets one above
        // it, and so on, each one pixel tall.
        if (filterContainer.childCount > 0) {
            val divider = View(context).also {
                it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                it.background = ResourcesCompat.getDrawable(
                    context.resources,
                    R.color.divider_filter_list,
                    null
                )
            }
            filterContainer.addView(divider)
        }
    }

    fun clearFilters() {
        filterGroups.clear()
        // Dividers are removed too, so the next setFiltersData builds from an empty container.
        while (filterContainer.childCount > 0) {
            filterContainer.removeViewAt(0)
        }
    }

    private fun buildFilterJson(): JsonObject {
        return JsonObject().also {
            // The prices entry is always written, as the min and max values joined by a pipe.
            it.add("prices", JsonPrimitive("$selectedMinPrice|$selectedMaxPrice"))
            // For each group the values of checked items are joined with pipes, so checked values
            // x and z give "x|z"; the cast expects every item to be a FilterView.FilterItem.
            filterGroups.forEach { group ->
                val filter: String = group.value.getItems().asSequence()
                    .filter { item ->
                        item.isChecked
                    }
                    .map { checkedItem ->
                        (checkedItem as FilterItem).filterValue.value
                    }
                    .joinToString(separator = "|")

                // Groups with nothing checked are left out of the JSON entirely.
                if (!filter.isNullOrBlank())
                    it.add(group.key, JsonPrimitive(filter))
            }
        }
    }

    /**
     * Adapts a FilterValue for FilterBlock; reads and writes go straight to the FilterValue, so
     * the block and the data model always show the same state.
     */
    inner class FilterItem(val filterValue: FilterValue) :
        FilterBlock.FilterItem(filterValue.name) {
        override val isChecked: Boolean
            get() = filterValue.isChecked
        override fun setChecked(checked: Boolean) {
                filterValue.isChecked = checked
            }

        override val isEnabled get() = filterValue.isEnabled

        override val isBlockedForChange get() = filterValue.isBlockedForChange
    }

    fun setFiltersData(data: FilterResponse2, hiddenBlockNames: List<String> = emptyList()) {
        textPriceFrom.visibility = GONE
        textPriceTo.visibility = GONE

        // Params are hidden by their display name, while blocks are keyed by param key.
        val filterParams = data.params.filter { it.name !in hiddenBlockNames }

        filterParams.forEach { param ->
            val listOfItems = param.filterValues.map { filterValue ->
                FilterItem(filterValue)
            }
            // A key seen before keeps its block and only gets new items, so the change callback is
            // wired once per key.
            if (!filterGroups.containsKey(param.key)) {
                val filterBlock =
                    addFilterGroup(param.name, listOfItems, param.isMultiSelect).apply {
                        onSelectionChanged = {
                            this@FilterView.onSelectionChanged?.invoke(
                                this@FilterView.buildFilterJson()
                            )
                        }
                    }
                filterGroups.put(param.key, filterBlock)
            } else {
                val filterBlock = filterGroups[param.key]!!
                filterBlock.refresh(listOfItems)
            }
        }
    }
}
