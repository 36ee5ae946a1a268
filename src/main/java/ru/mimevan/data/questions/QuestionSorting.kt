package ru.mimevan.data.questions

import kotlinx.serialization.Serializable

/**
 * One way to sort the questions of a product: the name shown to the user and the value sent back
 * as the sort parameter.
 */
@Serializable
data class QuestionSorting(
    val name: String,
    val value: String,
)
