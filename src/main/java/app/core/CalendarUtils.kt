/*
 * Converts threeten date-time values to and from java.util.Calendar field by field.
 */
package app.core

import java.util.Calendar
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * Milliseconds and time zone keep the values Calendar.getInstance() gave, because only the fields
 * up to seconds are set.
 */
fun LocalDateTime.toCalendar() = Calendar.getInstance().also {
    it.set(Calendar.YEAR, year)
    it.set(Calendar.MONTH, monthValue - 1) // LocalDateTime has 1..12, months, Calendar has 0..11
    it.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    it.set(Calendar.HOUR_OF_DAY, hour)
    it.set(Calendar.MINUTE, minute)
    it.set(Calendar.SECOND, second)
}

fun Calendar.toLocalDate() = LocalDate.of(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH))
