/*
 * A spinner field that shows or hides other fields of its group according to the chosen option.
 * setGroups installs the group and options and applies the first option at once. Each later
 * selection runs select, which sets every group member's visibility and then tells the listener.
 * The chosen option's id goes to the JSON under fieldName.
 */
package ru.mimevan.ui.feedback.view

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.gson.JsonObject
import com.tallebex.mimevan.android.R
import feedback.FormField

/**
 * A choice of a feedback form, under its title (the view R.id.header). Each option names the fields of
 * the spinner's group that show while it is chosen; the others of the group hide. The item change
 * listener gets the position of the option chosen.
 */
class FieldSpinner(context: Context) : LinearLayout(context), FormField {

    /** An option: the [id] sent for it, its title, and the fields of the group it shows. */
    class Option(context: Context, val id: String, @StringRes title: Int, vararg val fields: FormField) {
        /**
         * A numeric id is stored as its decimal text, so 5 is sent as "5".
         */
        constructor(context: Context, id: Int, @StringRes title: Int, vararg fields: FormField) :
            this(context, id.toString(), title, *fields)

        private val title = context.getString(title)
        /**
         * ArrayAdapter labels each row with toString, so the spinner shows the resolved title.
         */
        override fun toString() = title
    }

    var fieldName: String = ""
    private val spinner = Spinner(context)
    private var group: List<FormField> = emptyList()
    private var options: List<Option> = emptyList()
    private var itemChangeListener: (Int) -> Unit = {}

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { id = R.id.header })
        addView(spinner)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = select(position)
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    fun setGroups(group: List<FormField>, vararg options: Option) {
        this.group = group
        this.options = options.toList()
        spinner.adapter = ArrayAdapter(context, R.layout.spinner_item, this.options)
        // Applies the first option's visibility at once rather than waiting for the spinner to
        // report its first selection.
        select(0)
    }

    fun setItemChangeListener(listener: (Int) -> Unit) {
        itemChangeListener = listener
    }

    private fun select(position: Int) {
        // A position outside the options is ignored, and the listener is not called.
        val option = options.getOrNull(position) ?: return
        // With a group of A, B and C and an option naming only B, B shows and A and C hide. A
        // hidden text field also loses its error.
        group.forEach { it.setVisible(it in option.fields) }
        itemChangeListener(position)
    }

    override fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    override fun getVisible() = visibility == VISIBLE

    override fun validate() = true

    override fun appendValue(parent: JsonObject) {
        // Nothing is added while no option is selected or the options are empty.
        options.getOrNull(spinner.selectedItemPosition)?.let { parent.addProperty(fieldName, it.id) }
    }

    override fun clear() = reset()

    override fun reset() {
        // Both calls are needed because setSelection does not report position 0 again when it is
        // already selected.
        spinner.setSelection(0)
        select(0)
    }

    override fun onHidden() = Unit
}
