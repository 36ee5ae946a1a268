package app.core

import java.util.Calendar
import o7.a_2
import ug.LocalDate
import ug.ZonedDateTimeBuilder

/**
 * Fields not set here, such as milliseconds and time zone, keep the current instant's values.
 */
fun ZonedDateTimeBuilder.toCalendar() = Calendar.getInstance().also {
    it.set(Calendar.YEAR, D())
    it.set(Calendar.MONTH, A() - 1) // ZonedDateTimeBuilder has 1..12, months, Calendar has 0..11
    it.set(Calendar.DAY_OF_MONTH, x())
    it.set(Calendar.HOUR_OF_DAY, y())
    it.set(Calendar.MINUTE, z())
    it.set(Calendar.SECOND, C())
}

fun Calendar.toLocalDate() = LocalDate.O(a_2.f(this), a_2.d(this) + 1, a_2.b(this))
