/*
 * Either Empty, or Visible holding the chosen day and time, the lists they are chosen from,
 * callbacks to report a new choice, and a flag for blocking input while loading.
 */
package ru.mimevan.presentation.ordering

import ru.mimevan.data.ordering.DeliveryDayEntry
import ru.mimevan.data.ordering.DeliveryTimeEntry

sealed class DeliveryState {
     object Empty : DeliveryState()
     data class Visible(
        val day: DeliveryDayEntry,
        val time: DeliveryTimeEntry,
        val dayList: List<DeliveryDayEntry>,
        val timeList: List<DeliveryTimeEntry>,
        val onDaySelect: (DeliveryDayEntry) -> Unit,
        val onTimeSelect: (DeliveryTimeEntry) -> Unit,
        val isBlockedWhileLoading: Boolean
    ) : DeliveryState()
}
