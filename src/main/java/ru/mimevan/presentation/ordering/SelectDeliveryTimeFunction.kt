package ru.mimevan.presentation.ordering

import ru.mimevan.data.ordering.DeliveryTimeEntry

/**
 * Adapts OrderingViewModel.selectDeliveryTime to a plain function value, so callers can pass it
 * where a (DeliveryTimeEntry) -> Unit is expected.
 */
internal class SelectDeliveryTimeFunction(
    private val receiver: OrderingViewModel
) : Function1<DeliveryTimeEntry, Unit> {
    fun selectDeliveryTime(p0: DeliveryTimeEntry) = receiver.selectDeliveryTime(p0)

    override fun invoke(p1: DeliveryTimeEntry) = selectDeliveryTime(p1)
}
