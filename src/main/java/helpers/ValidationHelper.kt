/*
 * Attaches a phone mask to a field by forwarding its text changes to a PhoneMaskValidator.
 */
package helpers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.validation.PhoneMaskValidator

/** Input helpers for the form fields. */
object ValidationHelper {

    /** Keeps [editText] in the phone format "+7 (XXX) ..." as the user types ([PhoneMaskValidator]). */
    fun applyPhoneMask(editText: EditText) {
        // Each call makes a fresh mask, so fields never share one; calling this twice on the same
        // field adds a second watcher.
        val mask = PhoneMaskValidator()
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) =
                mask.beforeTextChanged(s, editText)

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) = mask.afterTextChanged(s, editText)
        })
    }
}
