/*
 * Validates an email field by trimming its text in place and then setting an "email not set" or
 * "email not valid" error, or clearing the error. It returns true only when no error remains.
 */
package app.validation

import android.widget.EditText

import checks.FormatChecker

import com.tallebex.mimevan.android.R

class EmailFieldValidator: BaseFieldValidator() {
    override fun validate(editText: EditText): Boolean {
        editText.setText(editText.text.toString().trim())
        val context = editText.context
        editText.error = when {
            editText.text.isEmpty() -> {
                context.getString(R.string.email_not_set)
            }
            !FormatChecker.isEmailValid(editText.text) -> context.getString(R.string.email_not_valid)
            else -> null
        }
        return editText.error == null
    }
}
