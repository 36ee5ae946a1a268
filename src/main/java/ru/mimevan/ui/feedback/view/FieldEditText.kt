/*
 * A titled text input that implements FormField for the feedback forms. The validator is consulted
 * on every text change and focus change, and again on validate. The entered text goes to the JSON
 * under fieldName. Subclasses set the name, title, input type and validator in their own init.
 * Hiding, clearing and resetting all wipe the shown error.
 */
package ru.mimevan.ui.feedback.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.validation.FieldValidator
import com.google.gson.JsonObject
import feedback.FormField

/**
 * A text field of a feedback form: its title above the input, checked by its [validator] (which also
 * follows the typing, e.g. to shape a phone number). The layout that holds it with the tag "multiline"
 * makes it a text of several lines.
 */
open class FieldEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), FormField {

    var fieldName: String = ""
    /**
     * The no-op validator is used until a form or subclass assigns one. It is read at each call,
     * so a later assignment takes effect at once.
     */
    var validator: FieldValidator = FieldValidator.NoOpValidator
    private val title = TextView(context)
    val editText = EditText(context)

    val text: String get() = editText.text.toString()

    init {
        orientation = VERTICAL
        addView(title)
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The tag is read only once, here. Only a tag given through the constructor's attributes,
        // as android:tag in XML, switches the input to several lines; a tag set later changes
        // nothing.
        if (tag == "multiline") {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            editText.minLines = 3
            editText.gravity = Gravity.TOP
        }
        editText.addTextChangedListener(object : TextWatcher {
            // The validator sees the text both before and after each change, which lets it reshape
            // what was typed.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = validator.beforeTextChanged(s, editText)
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) = validator.afterTextChanged(s, editText)
        })
        // Gaining focus calls both validator hooks; losing it calls only onFocusChanged.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) validator.onFocusGained(editText)
            validator.onFocusChanged(editText, hasFocus)
        }
    }

    fun setText(value: String) = editText.setText(value)

    fun setTitle(value: String) {
        title.text = value
    }

    /** The title above the input shows or not. */
    fun setLabelEnabled(enabled: Boolean) {
        title.visibility = if (enabled) VISIBLE else GONE
    }

    fun applyEmailInputType() {
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    fun applyPhoneInputType() {
        editText.inputType = InputType.TYPE_CLASS_PHONE
    }

    override fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
        // Hiding clears the error, so a field that returns shows none.
        if (!visible) onHidden()
    }

    override fun getVisible() = visibility == VISIBLE

    override fun validate() = validator.validate(editText)

    /**
     * The value is sent exactly as typed, without trimming.
     */
    override fun appendValue(parent: JsonObject) = parent.addProperty(fieldName, text)

    override fun clear() {
        // Emptying the text runs the watcher, so the validator also sees the change.
        editText.setText("")
        editText.error = null
    }

    override fun reset() = clear()

    override fun onHidden() {
        editText.error = null
    }
}
