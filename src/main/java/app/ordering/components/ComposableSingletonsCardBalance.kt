/*
 * Holds two reusable composable lambdas for the card balance UI. The first wraps any slot content
 * in a bordered, padded box that passes its minimum constraints down to the child, so the slot
 * fills at least the box's inner area. The second keeps a PointsState.Visible in remembered state
 * and drives CardBalance with it. Each callback copies the current value with one field changed
 * and writes it back, so CardBalance recomposes with the new balance.
 */
package app.ordering.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import ru.mimevan.presentation.ordering.PointsState

object ComposableSingletonsCardBalanceKt {
@JvmField
val `lambda-1` = composableLambdaInstance(
    -783175439,
    false,
    @Composable { coreTextField: @Composable () -> Unit ->
        Box(
            modifier = Modifier
                .border(Dp(0.5F), Color.d(), shape = RoundedCornerShape(Dp(2.0F)))
                .padding(horizontal = Dp(12.0F), vertical = Dp(12.0F)),
            contentAlignment = Alignment.n(),
            propagateMinConstraints = true,
        ) {
            coreTextField()
        }
    })

@JvmField
val `lambda-2` = composableLambdaInstance(
    527925311,
    false,
    @Composable {
        // remember keeps the same state object across recompositions; without it every
        // recomposition would reset the balance to these starting values and discard any toggle or
        // draft edit.
        val state = remember { mutableStateOf(PointsState.Visible(100, 100, 200, true, "123")) }
        fun readBalance(state: MutableState<PointsState.Visible>): PointsState.Visible = state.value
        fun writeBalance(state: MutableState<PointsState.Visible>, value: PointsState.Visible) {
            state.value = value
        }
        // Every callback reads the latest state value before copying it, so consecutive changes
        // such as selecting withdraw and then setting a draft both survive.
        CardBalance(
            visibleBalance = readBalance(state),
            enableWithdrawBalance = {
                writeBalance(state, readBalance(state).copy(isWithdrawSelected = true))
            },
            disableWithdrawBalance = {
                writeBalance(state, readBalance(state).copy(isWithdrawSelected = false))
            },
            setDraftValueBy = { writeBalance(state, readBalance(state).copy(draftValue = it)) },
        )
    })
}
