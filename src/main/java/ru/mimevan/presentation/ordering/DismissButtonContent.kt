/*
 * Composable that calls n_2.a with two arguments. One is a click handler that sets errorVisible to
 * false. The other is the shared ErrorDialogContents.buttonContent.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.checkout.model.ErrorDialogContents
import f0.n_2

private class DismissButtonContent(
    private val errorVisible: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {

        n_2.a(
            onClick = { errorVisible.value = false },
            content = ErrorDialogContents.buttonContent
        )
    }
}
