/*
 * Shows the platform date picker for LocalDate values: the opening day is split into the dialog's
 * year, zero-based month and day, the bounds become epoch millis, and the day picked is turned
 * back into a LocalDate for the caller.
 */
package dialogs

import android.app.DatePickerDialog
import androidx.fragment.app.FragmentActivity
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * The platform date picker for [LocalDate]s: opens on a date, lets the user pick only days from
 * [show]'s min to max, and reports the picked day; dismissing it reports nothing.
 */
object DatePickerDialogs {

    fun show(
        activity: FragmentActivity,
        date: LocalDate,
        min: LocalDate,
        max: LocalDate,
        onDateSelected: (LocalDate) -> Unit
    ) {
        // The dialog's months run 0..11, LocalDate's 1..12.
        val dialog = DatePickerDialog(activity, { _, year, month, dayOfMonth ->
            onDateSelected(LocalDate.of(year, month + 1, dayOfMonth))
        }, date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.datePicker.minDate = min.toEpochMillis()
        dialog.datePicker.maxDate = max.toEpochMillis()
        dialog.show()
    }

    /**
     * Midnight of the day in the device's current time zone, as epoch millis.
     */
    private fun LocalDate.toEpochMillis(): Long =
        atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
}
