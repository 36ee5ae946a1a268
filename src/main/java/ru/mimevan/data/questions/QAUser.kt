/*
 * Display data for a Q&A author: optional avatar and name, circle styling and a date.
 */
package ru.mimevan.data.questions

interface QAUser {
    val avatar: String?
    val circleColor: String
    val circleText: String
    val circleTextColor: String
    val date: String
    val userName: String?
}
