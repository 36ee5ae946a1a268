package app.ordering.components

import app.checkout.model.PassportData
import ug.f_2

/**
 * Builds a copy of the captured data with the picked date and passes it to onDataChange.
 */
class DateChangeHandler(
    private val onDataChange: (PassportData) -> Unit,
    private val data: PassportData
) : (f_2) -> Unit {
    override fun invoke(selectedDate: f_2) {
        onDateSelected(selectedDate)
    }

    private fun onDateSelected(selectedDate: f_2) {
        val newData = data.copy(date = selectedDate)
        onDataChange(newData)
    }
}
