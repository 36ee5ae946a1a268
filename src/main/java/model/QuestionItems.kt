package model

import ru.mimevan.presentation.questions.Avatar

/** The author line of a question or an answer: name, avatar and date. */
data class MessageItem(val title: String, val avatar: Avatar, val subtitle: String)

/** A product's question ([title] is its text) with its answers, as the questions screen shows it. */
data class QuestionGroup(val id: Long, val message: MessageItem, val title: String, val answers: List<Answer>)

/** An answer to a question: its author, text, whether the user liked it ([selected]) and its likes. */
data class Answer(val id: Long, val message: MessageItem, val text: String, val selected: Boolean, val count: Int)

/** A sort order of the questions: its name, the value the server takes, whether it is the one chosen. */
data class Option(val text: String, val value: String, val selected: Boolean)
