/*
 * Checks passport series and number text with regexes. Each check is wrapped in a Compose input
 * validator that returns a localized error message on failure and null on success.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.ordering.components.InputValidator
import app.ordering.components.rememberInputValidator
import com.tallebex.mimevan.android.R

object InputValidators {

    /**
     * matches requires the whole string to fit, so "12345", "12a4" and empty text all fail.
     */
    fun isPassportSeriesValid(value: String) = "\\d{4}".toRegex().matches(value)

    fun isPassportNumberValid(value: String) = "\\d{6}".toRegex().matches(value)

    // compose

    @Composable
    fun rememberPassportSeries() = validate(R.string.wrong_passport_series, ::isPassportSeriesValid)

    @Composable
    fun rememberPassportNumber() = validate(R.string.wrong_passport_number, ::isPassportNumberValid)

    @Composable
    fun validate(messageId: Int, predicate: (String) -> Boolean): InputValidator {
        val context = LocalContext.current
        // The string resource is read from the context captured during composition.
        return rememberInputValidator { if (!predicate(it)) context.getString(messageId) else null }
    }
}
