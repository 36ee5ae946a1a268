/*
 * Zero-argument callback that writes false into errorVisible, so anything reading that state sees
 * the error as hidden.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.runtime.MutableState

private class DismissErrorActionInner(
    private val errorVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        errorVisible.value = false
    }
}
