/*
 * A MaterialEditText validator that passes text only when FormatChecker accepts it as a phone
 * number, showing phone_wrong_format otherwise. It ignores the isEmpty flag.
 */
package app.validation

import com.rengwuxian.materialedittext.validation.METValidator

import android.content.Context

import checks.FormatChecker

import com.tallebex.mimevan.android.R

class PhoneFormatValidator(
    context: Context
): METValidator(context.resources.getString(R.string.phone_wrong_format)) {
    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
        return FormatChecker.isPhoneValid(text)
    }
}
