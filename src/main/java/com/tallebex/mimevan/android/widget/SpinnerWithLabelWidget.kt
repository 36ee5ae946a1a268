package com.tallebex.mimevan.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * A spinner with a one-line label above it, for picking a product option such as a colour or size;
 * the label tells what is wrong with the current choice. Both parts can be shown or hidden apart.
 */
class SpinnerWithLabelWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val label = TextView(context)
    private val spinner = Spinner(context)

    init {
        orientation = VERTICAL
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(spinner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setLabelVisible(visible: Boolean) {
        label.visibility = if (visible) VISIBLE else GONE
    }

    fun setSpinnerVisible(visible: Boolean) {
        spinner.visibility = if (visible) VISIBLE else GONE
    }

    fun setLabelText(@StringRes text: Int) = label.setText(text)

    fun setLabelColor(@ColorRes color: Int) = label.setTextColor(ContextCompat.getColor(context, color))

    fun setAdapter(adapter: SpinnerAdapter) {
        spinner.adapter = adapter
    }

    fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener) {
        spinner.onItemSelectedListener = listener
    }

    fun setSelection(position: Int) = spinner.setSelection(position)
}
