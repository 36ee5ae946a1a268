/*
 * Composable that shows errorText's current value. Because invoke reads the state, the text
 * recomposes whenever that value changes.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class ErrorTextContent(
    private val errorText: MutableState<String>,
) {

    @Composable
    operator fun invoke() {
        Text(errorText.value)
    }
}
