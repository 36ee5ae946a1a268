/*
 * Callback for the date picker that copies the captured passport data with the selected date and
 * passes the copy to onDataChange.
 */
package app.ordering.components

import app.checkout.model.PassportDataVO
import org.threeten.bp.LocalDate

class DateChangeHandler(
    private val onDataChange: (PassportDataVO) -> Unit,
    private val data: PassportDataVO
) : (LocalDate) -> Unit {
    override fun invoke(selectedDate: LocalDate) {
        onDateSelected(selectedDate)
    }

    private fun onDateSelected(selectedDate: LocalDate) {
        val newData = data.copy(date = selectedDate)
        onDataChange(newData)
    }
}
