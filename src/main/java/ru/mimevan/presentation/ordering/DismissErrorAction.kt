/*
 * Zero-argument callback that hides the error by writing false into the shared errorVisible state.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.runtime.MutableState

private class DismissErrorAction(
    private val errorVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        errorVisible.value = false
    }
}
