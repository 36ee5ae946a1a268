/*
 * Renders a single-line outlined text field with a label and an animated error message beneath it,
 * driven by an InputValidator. The error text is recomputed from the value on every recomposition,
 * but its visibility is a separate saved flag. The flag is cleared as soon as the value becomes
 * valid. It is set to whether an error exists only when the field gains focus or when the
 * validator's owner invokes resetAction.
 */
package app.ordering.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun InputField(
    value: String,
    label: String,
    modifier: Modifier = Modifier,
    labelFontSize: TextUnit = 13.sp,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    textColor: Color = LocalContentColor.current.copy(LocalContentAlpha.current),
    placeholder: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    trailingIcon: @Composable (() -> Unit)? = null,
    prefix: @Composable (() -> Unit)? = null,
    onValueChange: (String) -> Unit = {},
    validator: InputValidator = InputValidator(),
) {
    // Passed to the text field so that the collector below can observe its focus events.
    val interactionSource = remember { MutableInteractionSource() }
    // Starts false, so an invalid initial value shows no message until focus or resetAction;
    // rememberSaveable keeps the flag across activity recreation.
    val errorShown = rememberSaveable { mutableStateOf(false) }

    val error = validator.validateFun(value)
    // Hiding is immediate but showing is not: with a validator that returns "Required" for "",
    // clearing a filled field makes error non-null while the flag stays false until the next focus
    // or resetAction call.
    if (error == null) {
        errorShown.setErrorShown(false)
    }

    // Lets the owner of the validator reveal the current error on demand
    LaunchedEffect(error, validator) {
        // Keyed on error so the assigned lambda captures the current message; each restart
        // overwrites the previous assignment.
        validator.resetAction = {
            errorShown.setErrorShown(error != null)
        }
    }

    // Restarts whenever error changes so the collector compares against the latest message; only
    // gaining focus acts, and losing focus leaves the flag as it is.
    LaunchedEffect(error) {
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is FocusInteraction.Focus -> {
                    errorShown.setErrorShown(error != null)
                }
            }
        }
    }

    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        OutlinedTextField(value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            readOnly = readOnly,
            textStyle = textStyle,
            label = {
                Text(
                    label,
                    modifier = Modifier.padding(0.dp),
                    fontSize = labelFontSize,
                )
            },
            placeholder = placeholder,
            trailingIcon = trailingIcon,
            leadingIcon = prefix,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            interactionSource = interactionSource,
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = textColor,
                backgroundColor = Color.White,
            ),
        )
        AnimatedVisibility(visible = errorShown.isErrorShown()) {
            // When error turns null the flag drops to false, but the exit animation still draws
            // this Text, hence the empty-string fallback.
            Text(
                error ?: "",
                modifier = Modifier.padding(start = 16.dp, end = 4.dp, bottom = 6.dp),
                color = MaterialTheme.colors.error,
                fontSize = 12.sp,
            )
        }
    }
}

private fun MutableState<Boolean>.isErrorShown() = value

private fun MutableState<Boolean>.setErrorShown(boolean: Boolean) {
    value = boolean
}
