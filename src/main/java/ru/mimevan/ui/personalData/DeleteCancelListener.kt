package ru.mimevan.ui.personalData

import x7.c_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes the waiting confirmDeletePhone with false.
 */
internal class DeleteCancelListener(private val continuation: Continuation<Boolean>) :
    (c_2) -> Unit {
    override fun invoke(it: c_2) {
        continuation.resume(false)
    }
}
