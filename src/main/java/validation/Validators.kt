/*
 * Builds InputValidators whose regex must match the whole value, and a null result means valid.
 * For example, "1234" passes the series check while "12345" and "12a4" fail.
 */
package validation

import app.ordering.components.InputValidator

/** Checks of the passport fields of the order form; a failing value gives its error text. */
object Validators {
    fun seriesValidator() = InputValidator { if (Regex("\\d{4}").matches(it)) null else "Серия — 4 цифры" }

    fun numberValidator() = InputValidator { if (Regex("\\d{6}").matches(it)) null else "Номер — 6 цифр" }
}
