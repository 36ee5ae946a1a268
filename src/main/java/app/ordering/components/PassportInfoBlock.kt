/*
 * Draws one row of passport inputs: series, number and a read-only date that is chosen through a
 * date picker. No edit changes data directly; each builds a copy of data and hands it to
 * onDataChange, so the caller owns the state. A LaunchedEffect passes each value from validateFlow
 * to a DataCollector. That collector shares the two remembered validators, the scroll requester
 * and the isDateValid flag with the fields. The flag sets the colour of the date label.
 */
package app.ordering.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import app.checkout.model.PassportDataVO
import dialogs.DatePickerDialogs
import com.tallebex.mimevan.android.R
import dialogs.ConfirmDialogs
import kotlinx.coroutines.flow.SharedFlow
import theme.AppColors
import org.threeten.bp.LocalDate
import ui.compose.rememberScrollRequester
import ui.compose.scrollOnRequest
import validation.Validators

@Composable
fun PassportInfoBlock(data: PassportDataVO, onDataChange: (PassportDataVO) -> Unit, validateFlow: SharedFlow<Boolean>, modifier: Modifier = Modifier) {
    // The series field is bound to this through scrollOnRequest, and DataCollector runs it when
    // validation passes.
    val scrollRequester = rememberScrollRequester()
    // Remembered so that the fields and DataCollector use the same validator instances across
    // recompositions.
    val seriesValidator: InputValidator = remember { Validators.seriesValidator() }
    val numberValidator: InputValidator = remember { Validators.numberValidator() }
    // Starts true, so the date label is not shown in the error colour before the first validation
    // request.
    val isDateValid = remember { mutableStateOf(true) }
    // Clears an earlier error once the caller supplies a date. A missing date never sets the flag
    // to false here; only updateDateValidity does that.
    if (data.date != null) setFlag(isDateValid, true)
    val currentData = rememberUpdatedState(data)
    LaunchedEffect(validateFlow) {
        // The collector reads the latest data on each validation request; the effect restarts
        // only when validateFlow changes, not when data changes.
        validateFlow.collect { value ->
            DataCollector(seriesValidator, numberValidator, scrollRequester, currentData.value, isDateValid).emit(value)
        }
    }
    // Weights 2, 3 and 4 split the width left after the two 8 dp spacers, so the series, number
    // and date parts get 2/9, 3/9 and 4/9 of it.
    Row(modifier = modifier) {
        val seriesLabel = stringResource(R.string.passport_series)
        InputField(
            value = data.series,
            label = seriesLabel,
            labelFontSize = 13.sp,
            textStyle = LocalTextStyle.current.copy(letterSpacing = 2.sp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.weight(2f).scrollOnRequest(requester = scrollRequester),
            onValueChange = { value: String ->
                val newSeries = StringBuilder()
                for (seriesChar in value) {
                    // Keeps only digits, then cuts the result to 4 characters: "12 34 5" becomes
                    // "12345" and then "1234".
                    if (Character.isDigit(seriesChar)) newSeries.append(seriesChar)
                }

                val newData = data.copy(series = newSeries.toString().take(4))
                onDataChange(newData)
            },
            validator = seriesValidator,
        )
        Spacer(modifier = Modifier.width(8.dp))
        val numberLabel = stringResource(R.string.passport_number)
        InputField(
            value = data.number,
            label = numberLabel,
            labelFontSize = 13.sp,
            textStyle = LocalTextStyle.current.copy(letterSpacing = 2.sp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.weight(3f),
            onValueChange = { value: String ->
                val newNumber = StringBuilder()
                for (numberChar in value) {
                    // Filters the same way as the series field but cuts to 6 digits: "123-4567"
                    // becomes "1234567" and then "123456".
                    if (Character.isDigit(numberChar)) newNumber.append(numberChar)
                }

                val newData = data.copy(number = newNumber.toString().take(6))
                onDataChange(newData)
            },
            validator = numberValidator,
        )
        Spacer(modifier = Modifier.width(8.dp))
        val context = LocalContext.current
        Box(modifier = Modifier.weight(4f)) {
            val date = data.date
            // Day and month are not zero-padded, so single-digit values show as one digit; with no
            // date the field is empty.
            val dueDate = if (date == null) "" else "${date.dayOfMonth}/${date.monthValue}/${date.year}"
            val valueColor = dateTextColor(data.date)
            // Disabled and read-only, so it never takes focus or opens a keyboard; taps reach the
            // transparent overlay box instead.
            TextField(
                value = dueDate,
                onValueChange = NoOpStringHandler,
                enabled = false,
                readOnly = true,
                textStyle = LocalTextStyle.current.copy(letterSpacing = 2.sp),
                label = {
                    Text(
                        text = stringResource(R.string.passport_date),
                        modifier = Modifier.padding(0.dp),
                        color = if (readFlag(isDateValid)) AppColors.Text.secondary else AppColors.error,
                        fontSize = 13.sp,
                    )
                },
                singleLine = true,
                colors = TextFieldDefaults.textFieldColors(textColor = valueColor, backgroundColor = Color.Transparent),
            )
            // Invisible overlay over the disabled field that opens the date picker
            Box(
                modifier = Modifier.matchParentSize().alpha(0f).clickable {
                    // With no date chosen yet, the picker opens on the day before today rather than on an
                    // empty value.
                    val initialDate = data.date ?: LocalDate.now().minusDays(1L)
                    // The picker is bounded from the first day of 1900 up to today, so no later
                    // day can be chosen.
                    val today = LocalDate.now()
                    // Requires the local context to be a FragmentActivity, because the cast throws
                    // otherwise. The handler captures data as it is at the moment of the click.
                    DatePickerDialogs.show(context as FragmentActivity, initialDate, LocalDate.of(1900, 1, 1), today, DateChangeHandler(onDataChange, data))
                },
            )
        }
    }
}

private fun setFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

private fun hasDate(data: PassportDataVO): Boolean {
    return data.date != null
}

private fun readFlag(flag: MutableState<Boolean>): Boolean {
    return flag.value
}

/**
 * Called by DataCollector on every validation request. It sets the flag to false exactly when data
 * has no date, which turns the date label to the error colour.
 */
internal fun updateDateValidity(data: PassportDataVO, flag: MutableState<Boolean>) {
    setFlag(flag, hasDate(data))
}

/**
 * Primary colour only when a date exists and is not after today; a missing date is drawn in
 * the error colour.
 */
private fun dateTextColor(date: LocalDate?): Color {
    val today = LocalDate.now()
    // A result of zero or less from compareTo accepts today itself; any day after today gets the
    // error colour.
    return if (date != null && date.compareTo(today) <= 0) AppColors.Text.primary else AppColors.error
}
