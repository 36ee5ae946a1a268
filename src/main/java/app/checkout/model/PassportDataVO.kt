/*
 * Holds passport fields for checkout, which are hidden, optional and empty by default.
 */
package app.checkout.model

import org.threeten.bp.LocalDate

data class PassportDataVO(
    val isVisible: Boolean = false,
    val isRequired: Boolean = false,
    val series: String = "",
    val number: String = "",
    val date: LocalDate? = null
)
