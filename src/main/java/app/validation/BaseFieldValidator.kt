/*
 * Gives subclasses no-op text-change and focus-gained hooks, so they only need to implement
 * validate.
 */
package app.validation

import android.text.Editable
import android.widget.EditText

abstract class BaseFieldValidator : FieldValidator() {
    override fun beforeTextChanged(s: CharSequence, editText: EditText) = Unit
    override fun afterTextChanged(s: Editable, editText: EditText) = Unit
    override fun onFocusGained(editText: EditText) = Unit
}
