/*
 * Keeps one DecimalFormat per thread, created on that thread's first get.
 */
package formatting

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/**
 * Number format for prices: whole rubles grouped by thousands with a space, as in "12 345".
 * Callers append the ruble sign themselves. NumberFormat is not thread-safe, so each thread gets
 * its own instance.
 */
object PriceFormat {

    private val format = ThreadLocal.withInitial<NumberFormat> {
        // No fraction digits are shown: 12345 gives "12 345", with a plain space as the separator.
        DecimalFormat("#,##0", DecimalFormatSymbols(Locale("ru")).apply { groupingSeparator = ' ' })
    }

    fun get(): NumberFormat = format.get()!!
}
