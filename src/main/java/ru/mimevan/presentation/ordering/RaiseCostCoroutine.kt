/*
 * Builds the floor-raise row of the order summary by publishing a loading state, requesting the
 * raise value, then publishing the label, price and HTML. Both branches then run resetRaise,
 * waitForPending and finishRaise, in that order.
 */
package ru.mimevan.presentation.ordering

import com.tallebex.mimevan.android.R
import java.text.DecimalFormat
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlin.random.Random
import ru.mimevan.util.WebResult
import ru.mimevan.util.formatRuble

internal suspend fun OrderingViewModel.raiseCostCoroutine(
    raiseAllowed: Boolean,
    cityKnown: Boolean,
    floor: Int?,
    withElevator: Boolean
) {
    var raisePriceText: String? = null
    // Any missing precondition, including a zero or negative floor, clears the raise row instead
    // of requesting it.
    if (!raiseAllowed || !cityKnown || floor == null || floor <= 0) {
        summaryFlow.value = summaryFlow.value.copy(raiseInfo = null)
    } else {
        // Stays as the fallback price text when the raise request does not succeed.
        raisePriceText = resourceStrings.getString(R.string.raise_cost_unknown)
        delay(100L)
        // Starts from the existing row, so the loading state keeps its previous label and price.
        val currentRaise = summaryFlow.value.raiseInfo ?: OrderSummaryVO.RaiseVO()
        summaryFlow.update { current ->
            current.copy(raiseInfo = currentRaise.copy(isLoading = true))
        }
        // Waits a random 100 to 499 ms, because the upper bound is exclusive.
        val delayMs = Random.nextLong(100L, 500L)
        delay(delayMs)
        val raise = orderingService.requestRaiseValue(
            cart = cart,
            floor = floor,
            cityCode = selectedCity.value.code,
            regionCode = selectedCity.value.regionCode
        )
        if (raise is WebResult.Success) {
            applyRaiseInfo(raise.data)
            // the raise row's price is the raise cost
            raisePriceText = raisesCost.formatRuble(resourceStrings)
        }
        val costRes = if (withElevator) R.string.raise_cost_with_elevator else R.string.raise_cost_without_elevator
        val formatter = DecimalFormat("0.#")
        // Prints the weight with at most one decimal: 3.46 gives "3.5" and 12.0 gives "12". A
        // missing raiseInfo prints 0.
        val weightText = formatter.format(raiseInfo?.totalWeight ?: 0.0)
        val costText = resourceStrings.getString(costRes, weightText)
        summaryFlow.value = summaryFlow.value.copy(
            raiseInfo = OrderSummaryVO.RaiseVO(
                isLoading = false,
                raiseLabelText = costText,
                raisePrice = raisePriceText,
                raiseHtml = raiseInfo?.raiseInfoHtml ?: "none"
            )
        )
    }
    resetRaise()
    waitForPending()
    finishRaise()
}
