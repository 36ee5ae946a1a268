/*
 * Acts as the collector for validation requests. For each value it calls resetAction on both
 * validators and sets the date flag to whether the passport data has a date. Only when the value
 * is true does it run the scroll requester's action.
 */
package app.ordering.components

import androidx.compose.runtime.MutableState
import app.checkout.model.PassportDataVO
import kotlinx.coroutines.flow.FlowCollector
import ui.compose.ScrollRequester

class DataCollector(
    private val validator: InputValidator,
    private val secondaryValidator: InputValidator,
    private val scrollRequester: ScrollRequester,
    private val data: PassportDataVO,
    private val isDateValid: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onValidChanged(value)
    }

    private suspend fun onValidChanged(valid: Boolean) {
        validator.resetAction()
        secondaryValidator.resetAction()
        // This runs for false results too, so a missing date is flagged on every request.
        updateDateValidity(data, isDateValid)
        if (valid) {
            scrollRequester.runAction()
        }
    }
}
