/*
 * Holds a value-to-error-message function plus a callback that InputField replaces to reveal the
 * current error.
 */
package app.ordering.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class InputValidator(val validateFun: (String) -> String? = { null }) {
    var resetAction: () -> Unit = {}
}

@Composable
fun rememberInputValidator(validate: (String) -> String? = { null }) =
    remember {
        InputValidator(validate)
    }
