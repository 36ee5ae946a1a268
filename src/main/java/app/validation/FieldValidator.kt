/*
 * Defines the contract for EditText validators that react to text edits and focus changes and
 * share one isValid flag, which subclasses change through setValid. NoOpValidator accepts every
 * input and ignores all events.
 */
package app.validation

import android.text.Editable
import android.widget.EditText

abstract class FieldValidator {
    object NoOpValidator : FieldValidator() {
        override fun validate(editText: EditText) = true
        override fun beforeTextChanged(s: CharSequence, editText: EditText) {}
        override fun afterTextChanged(s: Editable, editText: EditText) {}
        override fun onFocusChanged(editText: EditText, hasFocus: Boolean) {}
        override fun onFocusGained(editText: EditText) {}
    }

    abstract fun validate(editText: EditText): Boolean
    abstract fun beforeTextChanged(s: CharSequence, editText: EditText)
    abstract fun afterTextChanged(s: Editable, editText: EditText)
    abstract fun onFocusGained(editText: EditText)

    open fun onFocusChanged(editText: EditText, hasFocus: Boolean) {
        if (!hasFocus) {
            // Stores the negated result, so the flag becomes true only when the check fails on
            // focus loss.
            isValid = !validate(editText)
        }
    }

    var isValid: Boolean = false
        private set
    fun setValid(value: Boolean) {
        isValid = value
    }
}
