/*
 * Keeps a phone field in a "+7(XXX)" form while the user types and checks it on focus loss.
 * beforeTextChanged records the old length, so afterTextChanged can tell typing from deleting.
 * After a failed check, every later edit is validated again.
 */
package app.validation

import android.text.Editable
import android.widget.EditText

import checks.FormatChecker
import ru.mimevan.util.formatRussianPhoneNumber

import com.tallebex.mimevan.android.R

class PhoneMaskValidator : BaseFieldValidator() {
    /**
     * Length before the current edit. It must be set by beforeTextChanged before afterTextChanged
     * reads it.
     */
    private var previousLength = 0

    override fun beforeTextChanged(s: CharSequence, editText: EditText) {
        previousLength = s.length
    }

    override fun afterTextChanged(s: Editable, editText: EditText) {
        val phoneText = s.toString()
        // Force the "+7" country prefix
        if (!phoneText.startsWith("+7")) {
            // For example, "79161234567" becomes "+79161234567", "+916" becomes "+7916", and
            // "9+16" becomes "+7916" because every plus sign is removed.
            val newPhone = when {
                phoneText.startsWith("7") -> "+$phoneText"
                phoneText.startsWith("+") -> "+7${phoneText.replace("+", "")}"
                else -> "+7${Regex("\\+").replace(phoneText, "")}"
            }
            editText.setText(newPhone)
            editText.setSelection(editText.text.length)
            return
        }
        // While typing forward, wrap the area code in parentheses: +7(XXX)...
        if (phoneText.length >= 5 && !phoneText.matches(Regex("^\\+7\\([0-9]{3}\\).*$"))) {
            // Only added characters trigger the mask, so deleting a character such as ")" is not
            // undone.
            if (phoneText.length > previousLength) {
                // "+79161234567" becomes "+7(916)1234567". With two digits, "+7(12" has ")"
                // appended and becomes "+7(12)".
                editText.setText(phoneText.formatRussianPhoneNumber())
                editText.setSelection(editText.text.length)
            }
        }
        // Validates live only while the last focus-loss check failed. The negation keeps the flag
        // set until the field passes.
        if (isValid) {
            setValid(!validate(editText))
        }
    }

    override fun onFocusChanged(editText: EditText, hasFocus: Boolean) {
        if (!hasFocus) {
            setValid(!validate(editText))
        } else {
            val textLen = editText.text.length
            // When only the "+7" prefix is present, gaining focus moves the cursor after it.
            if (textLen == 2) {
                editText.setSelection(textLen)
            }
        }
    }

    override fun validate(editText: EditText): Boolean {
        val context = editText.context
        editText.error = when {
            editText.text.isEmpty() -> {
                context.getString(R.string.phone_not_set)
            }
            !FormatChecker.isPhoneValid(editText.text) -> context.getString(R.string.phone_wrong_format)
            else -> null
        }
        return editText.error == null
    }
}
