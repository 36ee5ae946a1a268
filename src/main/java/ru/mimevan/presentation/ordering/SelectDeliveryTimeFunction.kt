/*
 * Wraps a view model as a function object, so a delivery-time entry passed to invoke is forwarded
 * to selectDeliveryTime.
 */
package ru.mimevan.presentation.ordering

import ru.mimevan.data.ordering.DeliveryTimeEntry

internal class SelectDeliveryTimeFunction(
    private val receiver: OrderingViewModel
) : Function1<DeliveryTimeEntry, Unit> {
    fun selectDeliveryTime(entry: DeliveryTimeEntry) = receiver.selectDeliveryTime(entry)

    override fun invoke(p1: DeliveryTimeEntry) = selectDeliveryTime(p1)
}
