package app.validation

import android.content.Context

import checks.FormatChecker

import com.tallebex.mimevan.android.R

/**
 * Passes the resolved phone_wrong_format text to the parent and defers to
 * FormatChecker.isPhoneValid.
 */
class PhoneFormatValidator(
    context: Context
): ed.b_2(context.resources.getString(R.string.phone_wrong_format)) {
    override fun b(text: CharSequence, isFocusGained: Boolean): Boolean {
        return FormatChecker.isPhoneValid(text)
    }
}
