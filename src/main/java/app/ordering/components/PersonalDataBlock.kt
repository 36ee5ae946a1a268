/*
 * Renders an order's personal-data form: five validated text fields plus a second phone field with
 * no validator, each edit reported upward through onChange. Field values come only from data, and
 * each edit passes back a copy with one field replaced, so the caller must store it and recompose
 * with the new data. Five validators turn blank or malformed input into localized error strings.
 * Each emission of validateFlow calls resetAction on all five and, when the value is true, runs
 * the scroll requester tied to the first-name field. Last name and patronymic sit in an animated
 * section shown only while isVisible is true.
 */
package app.ordering.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.checkout.model.PersonalDataVO
import checks.FormatChecker
import com.tallebex.mimevan.android.R
import kotlinx.coroutines.flow.SharedFlow
import ru.mimevan.util.TextVisualTransforms
import ui.compose.rememberScrollRequester
import ui.compose.scrollHelper

/**
 * The block holds no field text of its own, so if the caller ignores onChange the fields keep
 * showing the old data.
 */
@Composable
fun PersonalDataBlock(
    data: PersonalDataVO,
    isVisible: Boolean,
    focusManager: FocusManager,
    validateFlow: SharedFlow<Boolean>,
    onChange: (PersonalDataVO) -> Unit
) {
    // Captured by the validator lambdas, so error messages are read from string resources each
    // time a lambda runs.
    val context = LocalContext.current
    // Used only to turn the 40.dp slide distance into pixels for the animations below.
    val density = LocalDensity.current
    // Attached only to the first-name field through scrollHelper, so runAction is tied to the top
    // of this block.
    val scrollRequester = rememberScrollRequester()

    // The three name validators reject only blank text: "  " yields the error message, and any
    // text with a non-space character yields null.
    val fnValidator = rememberInputValidator {
        if (it.isBlank()) context.getString(R.string.empty_first_name) else null
    }
    val lnValidator = rememberInputValidator {
        if (it.isBlank()) context.getString(R.string.empty_last_name) else null
    }
    val pnValidator = rememberInputValidator {
        if (it.isBlank()) context.getString(R.string.empty_patronymic_name) else null
    }
    // Email format rules are left to FormatChecker.isEmailValid, and this lambda only maps a false
    // result to the message.
    val emailValidator = rememberInputValidator { input ->
        if (!FormatChecker.isEmailValid(input)) context.getString(R.string.email_not_valid) else null
    }
    // matches needs the whole input to be exactly ten digits: "9123456789" passes, while
    // "912345678" or "+79123456789" fails. The stored value never holds the +7 prefix, which is
    // drawn separately.
    val phoneValidator = rememberInputValidator { input ->
        if (!Regex("\\d{10}").matches(input)) context.getString(R.string.phone_wrong_format) else null
    }

    // Keyed on the flow instance, so collection restarts only when a different flow is passed in,
    // not on each recomposition.
    LaunchedEffect(validateFlow) {
        // All five validators are handled on every emission, including the last-name and
        // patronymic ones while their fields are hidden.
        validateFlow.collect { shouldScroll ->
            listOf(
                fnValidator, lnValidator, pnValidator, emailValidator, phoneValidator
            ).forEach { it.resetAction() }

            // A false emission still handles the validators but leaves scrolling alone.
            if (shouldScroll) {
                scrollRequester.runAction()
            }
        }
    }

    InputField(
        value = data.firstName,
        onValueChange = { onChange(data.copy(firstName = it)) },
        label = stringResource(R.string.label_first_name),
        modifier = Modifier.fillMaxWidth()
            .scrollHelper(requester = scrollRequester)
            .padding(0.dp),
        keyboardOptions =
            KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                imeAction = ImeAction.Next
            ),
        keyboardActions =
            KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) }
            ),
        validator = fnValidator
    )

    // On enter the section slides down from 40dp above while expanding from its center. On exit it
    // slides 40dp down while collapsing toward its top, and it fades both ways.
    AnimatedVisibility(
        visible = isVisible,
        enter = slideInVertically { -with(density) { 40.dp.roundToPx() } } +
                expandVertically(expandFrom = Alignment.CenterVertically) +
                fadeIn(),
        exit = slideOutVertically { with(density) { 40.dp.roundToPx() } } +
                shrinkVertically(shrinkTowards = Alignment.Top) +
                fadeOut()
    ) {
        Column(horizontalAlignment = Alignment.Start) {
            InputField(
                value = data.lastName,
                onValueChange = { onChange(data.copy(lastName = it)) },
                label = stringResource(R.string.label_last_name),
                modifier = Modifier.fillMaxWidth().padding(0.dp),
                keyboardOptions =
                    KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        imeAction = ImeAction.Next
                    ),
                keyboardActions =
                    KeyboardActions(
                        onNext = { focusManager.moveFocus(FocusDirection.Down) }
                    ),
                validator = lnValidator
            )

            InputField(
                value = data.patronymicName,
                onValueChange = { onChange(data.copy(patronymicName = it)) },
                label = stringResource(R.string.label_patronymic_name),
                modifier = Modifier.fillMaxWidth().padding(0.dp),
                keyboardOptions =
                    KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        imeAction = ImeAction.Next
                    ),
                keyboardActions =
                    KeyboardActions(
                        onNext = { focusManager.moveFocus(FocusDirection.Down) }
                    ),
                validator = pnValidator
            )
        }
    }

    // Sets the email keyboard type and leaves capitalization at its default, while the name fields
    // set KeyboardCapitalization.None explicitly.
    InputField(
        value = data.email,
        onValueChange = { onChange(data.copy(email = it)) },
        label = stringResource(R.string.label_email),
        modifier = Modifier.fillMaxWidth().padding(0.dp),
        keyboardOptions =
            KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next
            ),
        keyboardActions =
            KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) }
            ),
        validator = emailValidator
    )

    // Телефоны выносим в одну строку
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Input is cleaned before it reaches data: "912 345 67 89" becomes "9123456789", and an
        // eleventh digit typed after it is cut off by take(10). Focus moves with Next rather than
        // Down because the following field sits beside this one in the row.
        InputField(
            value = data.phoneMain,
            onValueChange = { onChange(data.copy(phoneMain = it.filter(Char::isDigit).take(10))) },
            label = stringResource(R.string.label_phone),
            visualTransformation = TextVisualTransforms.phoneNumber(),
            modifier = Modifier.weight(1f).padding(0.dp),
            prefix = { Text(text = "+7") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Phone,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Next) }
            ),
            validator = phoneValidator
        )

        // A fixed 16dp gap. Both phone fields use weight(1f), so they split the remaining width
        // equally.
        Spacer(modifier = Modifier.width(16.dp))

        // Uses the same ten-digit cleaning as the main phone, but no validator is passed, so this
        // field is not in the validateFlow reset list. Its scrollHelper call takes no requester.
        InputField(
            value = data.phoneAdditional,
            onValueChange = {
                onChange(data.copy(phoneAdditional = it.filter(Char::isDigit).take(10)))
            },
            label = stringResource(R.string.label_phone_additional),
            visualTransformation = TextVisualTransforms.phoneNumber(),
            modifier = Modifier.weight(1f)
                .scrollHelper()
                .padding(0.dp),
            prefix = { Text(text = "+7") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Phone,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) }
            )
        )
    }
}
