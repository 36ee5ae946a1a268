/*
 * Holds ordering helpers. The delivery filter returns the list it is given as the same object, in
 * the same order, and ignores both distance and weight.
 */
package ru.mimevan.data.ordering

import ru.mimevan.data.DeliveryIntervalsResponse.DeliveryScheduleEntry

object OrderingHelpers {
    /**
     * The delivery schedules that serve an address [distanceKm] from the city with an order of
     * [totalWeight]: the schedules of this API carry no distance or weight limits, so all of them.
     */
    fun excludeDeliveryIntervalsByDistanceAndWeight(
        schedules: List<DeliveryScheduleEntry>,
        distanceKm: Double,
        totalWeight: Double,
    ): List<DeliveryScheduleEntry> = schedules
}
