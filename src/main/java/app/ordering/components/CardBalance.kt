/*
 * Shows a choice between withdrawing points from a card and not withdrawing, plus a numeric field
 * for the amount to withdraw. The field's text lives in local state `amount`, seeded once from
 * `data.value`. Two effects keep it consistent: one trims it when `data.maxValue` changes, and one
 * selects it all on focus. Edits are accepted only while withdrawal is selected, are clamped to
 * `maxValue`, and are reported through `onWithdrawValueChange`. Radio choices go to the caller,
 * which is expected to supply a new `data.isWithdrawSelected`.
 */
package app.ordering.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallebex.mimevan.android.R
import ru.mimevan.presentation.ordering.PointsState
import dialogs.ConfirmDialogs

@Composable
fun CardBalance(
    data: PointsState.Visible,
    onWithdrawClick: () -> Unit,
    onDontWithdrawClick: () -> Unit,
    onWithdrawValueChange: (withdraw: Int) -> Unit,
) {
    val notNullContext = LocalContext.current
    // Because `remember` has no key, later changes to `data.value` do not reset the text; only
    // user edits and the two effects below change it.
    var amount by remember { mutableStateOf(TextFieldValue(data.value.toString())) }
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = remember { FocusRequester() }

    val max = data.maxValue

    // Clamp the entered amount when the maximum changes
    LaunchedEffect(max) {
        // runCatching absorbs the parse failure for empty or non-numeric text. Example: the text
        // is "500" and the max drops to 300, so the text becomes "300", fully selected. Only the
        // shown text is trimmed; the caller is not notified here.
        kotlin.runCatching {
            if (amount.text.toInt() > data.maxValue) {
                val maxStr = data.maxValue.toString()
                amount = amount.copy(maxStr, TextRange(0, maxStr.length))
            }
        }
    }

    // Select the whole amount when the field gains focus
    LaunchedEffect(interactionSource) {
        // This collection runs as long as the composable stays in composition. Selecting
        // everything on each Focus means the next digit typed replaces the old amount instead of
        // being appended to it.
        interactionSource.interactions.collect {
            if (it is FocusInteraction.Focus)
                amount = amount.copy(selection = TextRange(0, amount.text.length))
        }
    }

    val isWithdrawVisible = data.isWithdrawSelected

    Column {
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both the whole row and its radio button send the same withdraw callback, so a tap
            // anywhere on the label selects withdrawal.
            Row(
                modifier = Modifier
                    .height(52.dp)
                    .weight(1f)
                    .clickable { onWithdrawClick.invoke() }
                    .padding(bottom = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(
                    selected = isWithdrawVisible,
                    onClick = { onWithdrawClick.invoke() }
                )
                Text(stringResource(R.string.btn_withdraw_from_card))
            }
            Spacer(Modifier.size(8.dp))
            // Gray text shows that the field is inactive; edits are ignored in that state anyway.
            val textColor = if (isWithdrawVisible) Color.Black else Color.Gray
            Column {
                BasicTextField(
                    value = amount,
                    onValueChange = { newAmount ->
                        kotlin.runCatching {
                            // While "don't withdraw" is selected, every edit is dropped and the
                            // previous text stays.
                            if (!isWithdrawVisible)
                                return@runCatching

                            amount = newAmount
                            // Text that is empty, not a number, or too large for Int clears the
                            // field and is treated as 0.
                            var value = kotlin.runCatching { newAmount.text.toInt() }.getOrElse {
                                amount = amount.copy("")
                                0
                            }
                            // The clamp includes equality. Example: with a max of 300, typing
                            // "450" or "300" leaves "300" fully selected. Below the max, the text
                            // is rewritten from the parsed number, so "0050" becomes "50".
                            if (value >= data.maxValue) {
                                value = data.maxValue
                                amount = amount.copy(value.toString(), TextRange(0, value.toString().length))
                            } else {
                                amount = amount.copy(value.toString())
                            }
                            // The caller always receives the clamped number, never the raw text.
                            onWithdrawValueChange(value)
                        }.onFailure {
                            // Reached only if something inside throws. The early return for an
                            // inactive field is not a failure, so it reports nothing.
                            onWithdrawValueChange(0)
                        }
                    },
                    modifier = Modifier
                        .focusRequester(focusRequester),
                    textStyle = TextStyle(color = textColor),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    interactionSource = interactionSource,
                    decorationBox = { innerTextField -> innerTextField() }
                )
                // The caption shows `maxTotal`, while the clamping above uses `maxValue`.
                Text("из ${data.maxTotal} ₽", fontSize = 12.sp)
            }
            Icon(
                imageVector = Icons.Filled.Info,
                contentDescription = null,
                modifier = Modifier
                    .size(42.dp)
                    .padding(start = 8.dp, bottom = 16.dp)
                    .clickable {
                        // Opens a dialog with an empty title and `pointsNote` as the message,
                        // using the context read at the top of the function.
                        ConfirmDialogs.show(
                            ctx = notNullContext,
                            title = "",
                            message = data.pointsNote
                        )
                    },
                tint = Color(0xFF00AA00)
            )
        }
        Row(
            modifier = Modifier
                .height(38.dp)
                .clickable { onDontWithdrawClick.invoke() }
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Unlike the row's click handler, this radio's own click first clears the text
            // selection and requests focus for the field before notifying the caller.
            RadioButton(
                selected = !isWithdrawVisible,
                onClick = {
                    amount = amount.copy(selection = TextRange.Zero)
                    focusRequester.requestFocus()
                    onDontWithdrawClick.invoke()
                }
            )
            Text(stringResource(R.string.btn_dont_withdraw_from_card))
        }
    }
}
