/*
 * Shows the delivery day and time pickers only while the selector state is Visible, and draws
 * nothing otherwise. Lists, current choices and selection handlers all come from that state, so a
 * pick goes through onDaySelect or onTimeSelect and appears once the caller provides a new state.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallebex.mimevan.android.R
import components.BlockHeader
import components.DropdownSelector

class DeliveryTimeSectionContent(
    private val state: DeliveryTimeSelectorState,
) {
    @Composable
    fun AnimatedVisibilityScope.renderTimeSection() {
        // The type check smart-casts state, which gives access to the lists and handlers below.
        if (state is DeliveryTimeSelectorState.Visible) {
            Column {
                BlockHeader(
                    title = stringResource(R.string.header_delivery_time),
                    padding = 18.dp,
                )

                // The weights split the width left after the 8dp spacer: with 320dp left, the day
                // picker gets 200dp and the time picker 120dp.
                Row(
                    modifier = Modifier
                        .padding(8.dp)
                        .height(48.dp),
                ) {
                    DropdownSelector(
                        items = state.dayList,
                        selected = state.day,
                        onSelect = { state.onDaySelect(it) },
                        modifier = Modifier.weight(1.25f),
                    )
                    Spacer(Modifier.width(8.dp))
                    DropdownSelector(
                        items = state.timeList,
                        selected = state.time,
                        onSelect = { state.onTimeSelect(it) },
                        modifier = Modifier.weight(0.75f),
                    )
                }
            }
        }
    }
}
