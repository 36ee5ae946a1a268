/*
 * Declares the contracts between the order form and its logic. They are the results of checking an
 * order before it is sent, the events that tell the form which section to check, and the two
 * pickers for pickup points and courier addresses. Both pickers are suspend functions that return
 * once the user has chosen or dismissed, with null meaning nothing was picked.
 */
package ru.mimevan.presentation.ordering

import ru.mimevan.data.ordering.PickupPoint
import ru.mimevan.model.CityInfo

/** Why an order can't be sent yet ([Valid]: it can). */
sealed class OrderValidationResult {
    /**
     * Only Valid allows sending. Every other object names the first obstacle found.
     */
    object Valid : OrderValidationResult()
    object MinPriceNotReached : OrderValidationResult()
    object FirstNameMissing : OrderValidationResult()
    object InvalidPhone : OrderValidationResult()
    object InvalidEmail : OrderValidationResult()
    object LastNameMissing : OrderValidationResult()
    object MiddleNameMissing : OrderValidationResult()
    object StreetMissing : OrderValidationResult()
    object InvalidPassport : OrderValidationResult()
    object RaiseNotCalculated : OrderValidationResult()
}

/** What the order form is told to do: check one of its sections and show its field errors. */
sealed class OrderingEvent {
    /**
     * handleOrderingEvent routes each event to the flow of one form section.
     */
    object ValidatePersonalData : OrderingEvent()
    object ValidateHomeDelivery : OrderingEvent()
    object ValidatePassport : OrderingEvent()
}

/** The pickup point picker (a map in the shop's app). */
interface PickupPointSelector {
    /** The nearest pickup place to show before one is picked. */
    data class PickupInfoResult(val city: String?, val street: String?, val house: String?)

    /**
     * Callers can check this before calling selectPoint. The list picker in this code always
     * returns true.
     */
    fun isAvailable(): Boolean

    /** Lets the user pick a point; null when none was picked. */
    suspend fun selectPoint(): PickupPoint?
}

/** The courier address picker (a map in the shop's app). */
interface DeliveryAddressSelector {
    /** A picked address with its city. */
    data class PickedAddress(
        val city: CityInfo,
        val street: String,
        val house: String,
        val building: String,
        val flat: String,
        val entrance: String,
        val floor: String,
        val entryphone: String,
    )

    /** Lets the user pick an address; the address and the comment for the courier, or null. */
    suspend fun pickAddress(): Pair<PickedAddress, String>?
}
