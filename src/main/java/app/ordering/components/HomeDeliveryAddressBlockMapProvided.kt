/*
 * Shows a delivery address picked elsewhere as a summary line with a change button, an expandable
 * row of entrance, floor and entryphone fields, and optional lift checkboxes. The address itself
 * is owned by the caller: every edit copies the DeliveryAddress with one field replaced and passes
 * the copy to onDataChange, so a field shows new text only after the caller sends the updated data
 * back. Only the expanded flag is kept here. Each value on validateFlow re-runs the address and
 * floor checks and may run the scroll requester tied to the change button.
 */
package app.ordering.components

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.model.DeliveryAddress
import app.checkout.model.addressSummary
import com.tallebex.mimevan.android.R
import kotlinx.coroutines.flow.SharedFlow
import ui.compose.rememberScrollRequester
import ui.compose.scrollHelper
import ui.theme.AppColors
import ui.theme.appTypography

@Composable
fun HomeDeliveryAddressBlockMapProvided(
    data: DeliveryAddress,
    onDataChange: (DeliveryAddress) -> Unit,
    validateFlow: SharedFlow<Boolean>,
    modifier: Modifier = Modifier,
    onChangeClick: () -> Unit,
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    // Starts collapsed each time this block enters composition and is kept across recompositions
    // by remember. The bottom row toggles it, and checking the raise box forces it open.
    val addressAddingExpanded = remember { mutableStateOf(false) }
    var expanded by addressAddingExpanded
    val scrollRequester = rememberScrollRequester()
    // The rule returns the wrong-floor message for empty or whitespace-only input, such as "  ",
    // and null for anything else, such as "3". Passing null means the floor text is accepted.
    val floorInputValidator = rememberInputValidator {
        if (it.isBlank()) context.getString(R.string.wrong_floor) else null
    }
    // The collector is keyed on validateFlow, so it restarts only if a different flow instance is
    // passed in, not when data changes.
    LaunchedEffect(validateFlow) {
        // This runs for every emitted value, whether true or false. A blank address shows the
        // empty-address toast, and the floor validator's resetAction always runs. Only a true
        // value also runs the scroll requester, whose helper is attached to the change button
        // below.
        validateFlow.collect { validate ->
            if (data.address.isBlank()) {
                Toast.makeText(context, context.getString(R.string.empty_address), Toast.LENGTH_SHORT).show()
            }
            floorInputValidator.resetAction()
            if (validate) {
                scrollRequester.runAction()
            }
        }
    }
    Column(modifier = modifier) {
        // The summary text comes entirely from addressSummary called with true; this block does no
        // formatting of its own.
        Text(text = data.addressSummary(true), modifier = Modifier.padding(vertical = 8.dp))
        TextButton(
            onClick = onChangeClick,
            modifier = Modifier
                .fillMaxWidth()
                .scrollHelper(scrollRequester = scrollRequester),
            content = HomeDeliveryChangeButtonRef,
        )
        AnimatedVisibility(modifier = Modifier.fillMaxWidth(), visible = expanded) {
            // Each of the three fields has weight 1f, so they split the row width equally after
            // the two 8dp gaps.
            Row(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Only this field carries the focus requester. Pressing Next on the keyboard here,
                // or in the floor field, moves focus down.
                InputField(
                    value = data.entrance,
                    label = stringResource(R.string.address_line_entrance),
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .weight(1f)
                        .scrollHelper(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(
                        onNext = { focusManager.moveFocus(FocusDirection.Down) }
                    ),
                    onValueChange = { onDataChange(data.copy(entrance = it)) },
                )
                Spacer(Modifier.width(8.dp))
                // Only the floor field gets a validator, so entrance and entryphone accept blank
                // text.
                InputField(
                    value = data.floor,
                    label = stringResource(R.string.address_line_floor),
                    modifier = Modifier.weight(1f),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(
                        onNext = { focusManager.moveFocus(FocusDirection.Down) }
                    ),
                    onValueChange = { onDataChange(data.copy(floor = it)) },
                    validator = floorInputValidator
                )
                Spacer(Modifier.width(8.dp))
                // Unlike the other two fields, Next here moves focus up.
                InputField(
                    value = data.entryphone,
                    label = stringResource(R.string.address_line_entryphone),
                    modifier = Modifier
                        .weight(1f)
                        .scrollHelper(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(
                        onNext = { focusManager.moveFocus(FocusDirection.Up) }
                    ),
                    onValueChange = { onDataChange(data.copy(entryphone = it)) },
                )
            }
        }
        Spacer(Modifier.width(16.dp))
        // Tapping anywhere on this 36dp row flips expanded. The arrow points up while the fields
        // are open and down while they are closed.
        Row(
            modifier = Modifier
                .height(36.dp)
                .fillMaxWidth()
                .clickable { expanded = !expanded },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(Modifier.width(16.dp))
            Text(
                text = stringResource(R.string.label_add_entrance_floor_entryphone),
                color = AppColors.link,
                fontSize = 13.sp,
                textDecoration = TextDecoration.Underline,
                style = appTypography.body
            )
            Icon(
                imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown, 
                contentDescription = null,
                tint = Color.Black
            )
        }
        // The checkboxes appear only when the address has showExtras set.
        if (data.showExtras) {
            Row {
                // Both flags follow the new checked value. For example, checking the box when
                // raiseNeeded and hasElevator are both false makes both true and opens the fields.
                // Unchecking it makes both false but leaves expanded unchanged.
                BaseCheckBox(
                    text = stringResource(R.string.raise_needed),
                    checked = data.raiseNeeded,
                    onChange = {
                        if (it) {
                            expanded = true
                        }
                        onDataChange(data.copy(raiseNeeded = it, hasElevator = it))
                    }
                )
                // This box is disabled while raiseNeeded is true, so during that time hasElevator
                // keeps the value the raise box gave it. It can be toggled on its own only while
                // raiseNeeded is false.
                BaseCheckBox(
                    text = stringResource(R.string.has_elevator),
                    checked = data.hasElevator,
                    disabled = data.raiseNeeded,
                    onChange = {
                        onDataChange(data.copy(hasElevator = it))
                    }
                )
            }
        }
    }
}
