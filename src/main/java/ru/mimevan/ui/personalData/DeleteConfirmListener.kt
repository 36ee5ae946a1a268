/*
 * Resumes the coroutine waiting in confirmDeletePhone with true when the dialog's positive button
 * is clicked.
 */
package ru.mimevan.ui.personalData

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DeleteConfirmListener(private val continuation: Continuation<Boolean>) :
    (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        continuation.resume(true)
    }
}
