package ru.mimevan.util

import ru.mimevan.data.ServErrorType

/** The errors that a server answer lists, in its order. */
class ServErrorList(list: List<ServErrorType>) : List<ServErrorType> by list
