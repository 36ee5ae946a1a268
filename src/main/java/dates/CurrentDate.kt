package dates

import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * A moment taken from the device clock in its time zone, for stamping requests.
 */
class CurrentDate private constructor(private val dateTime: OffsetDateTime) {

    /** ISO-8601 date and time with the zone offset, e.g. "2024-05-01T12:30:00+03:00". */
    fun iso(): String = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(dateTime)

    companion object {
        fun now() = CurrentDate(OffsetDateTime.now())
    }
}
