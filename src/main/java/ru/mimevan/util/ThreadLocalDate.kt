package ru.mimevan.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * SimpleDateFormat is not thread-safe, so a shared instance is not handed out across threads.
 */
internal class ThreadLocalDate(val pattern: String) {
    /** Holds a format instance for the thread that first touches it; other threads fall back to a new instance in [get]. */
    private val tl: ThreadLocal<SimpleDateFormat> by lazy<ThreadLocal<SimpleDateFormat>> {
        ThreadLocal<SimpleDateFormat>().apply {
            set(SimpleDateFormat(pattern))
        }
    }

    private fun get(): SimpleDateFormat = tl.get() ?: SimpleDateFormat(pattern)

    fun format(date: Date): String = get().format(date)

    /**
     * Both a null parse result and a ParseException come out as a plain Exception.
     */
    fun parse(source: String): Date = try {
        get().parse(source) ?: throw Exception("date parse error!!")
    } catch (e: ParseException) {
        throw Exception("date parse error", e)
    }
}
