/*
 * Builds AppCompat AlertDialogs on the given context, which must be able to host a dialog with an
 * AppCompat theme; the two methods differ only in their message.
 */
package app.common

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.tallebex.mimevan.android.R

/**
 * Confirmation dialogs of the list screens: the action runs only after the user answers "yes".
 */
object ConfirmDialogs {

    /** Asks before all favourites are removed; [onConfirm] runs on "yes", "no" just closes. */
    fun showClearConfirm(context: Context, onConfirm: () -> Unit) {
        // The null listener on the negative button lets the dialog simply dismiss. show() creates
        // and displays the dialog in one call, so nothing is returned to the caller.
        AlertDialog.Builder(context)
            .setMessage(R.string.diag_clear_favorites_question)
            .setPositiveButton(R.string.btn_yes) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.btn_no, null)
            .show()
    }

    /** Asks before the view history is cleared; [onConfirm] runs on "yes", "no" just closes. */
    fun confirm(context: Context, onConfirm: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(R.string.diag_clear_history_question)
            .setPositiveButton(R.string.btn_yes) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.btn_no, null)
            .show()
    }
}
