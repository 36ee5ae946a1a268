/*
 * Converts raw "yyyy-MM-dd HH:mm:ss" strings by parsing with one shared formatter and, for order
 * history, reformatting with a day-month-year one, falling back on failure instead of throwing.
 */
package ru.mimevan.util

import logging.AppLogger
import java.text.ParseException
import java.util.Date

private val mDateFormatRawUserReview = ThreadLocalDate("yyyy-MM-dd HH:mm:ss")
private val mDateFormatOrderHistory = ThreadLocalDate("dd MMMM yyyy")

/**
 * Turns a raw date string into a user-friendly order history date string
 * e.g. 2019-07-07 14:04:00 -> 07 июля 2019
 */
fun String.formatToOrderHistoryDate(): String {
    return try {
        mDateFormatOrderHistory.format(mDateFormatRawUserReview.parse(this))
    } catch (e: Exception) {
        AppLogger.logger.logError(e)
        e.printStackTrace()
        "error date: $this"
    }
}

fun parseRawUserReviewDateString(rawDateString: String): Date {
    return try {
        mDateFormatRawUserReview.parse(rawDateString)
    } catch (e: ParseException) {
        e.printStackTrace()
        // Unparseable input yields the current date and time.
        Date()
    }
}
