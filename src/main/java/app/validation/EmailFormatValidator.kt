/*
 * A MaterialEditText validator that passes text only when FormatChecker accepts it as an email,
 * showing email_not_valid otherwise. It ignores the isEmpty flag.
 */
package app.validation

import com.rengwuxian.materialedittext.validation.METValidator

import android.content.Context

import checks.FormatChecker

import com.tallebex.mimevan.android.R

class EmailFormatValidator(
    context: Context
) : METValidator(context.resources.getString(R.string.email_not_valid)) {
    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
        return FormatChecker.isEmailValid(text)
    }
}
