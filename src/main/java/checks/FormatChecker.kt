package checks

import android.util.Patterns

/** Format checks of what the user types in contact fields: e-mail addresses and Russian phone numbers. */
object FormatChecker {
    private val phoneChars = Regex("^[+0-9()\\- ]+$")

    fun isEmailValid(text: CharSequence): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()

    /** A number as the phone fields show it, "+7(916)1234567": eleven digits starting with 7 or 8. */
    fun isPhoneValid(text: CharSequence): Boolean {
        val digits = text.filter { it.isDigit() }
        return phoneChars.matches(text) && digits.length == 11 && (digits[0] == '7' || digits[0] == '8')
    }
}
