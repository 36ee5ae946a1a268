package app.validation

import android.content.Context

import checks.FormatChecker

import com.tallebex.mimevan.android.R

/**
 * Passes the resolved email_not_valid text to the parent and accepts text that
 * FormatChecker.isEmailValid accepts.
 */
class EmailFormatValidator(
    context: Context
) : ed.b_2(context.resources.getString(R.string.email_not_valid)) {
    override fun b(text: CharSequence, isFocusGained: Boolean): Boolean {
        return FormatChecker.isEmailValid(text)
    }
}
