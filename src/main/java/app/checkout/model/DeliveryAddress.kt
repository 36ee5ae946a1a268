package app.checkout.model

/**
 * The courier delivery address of the order form; the raise flags: [elevator] the house has a lift,
 * [liftToFloor] the goods are to be carried up, [raiseAvailable] the delivery offers carrying up.
 */
data class DeliveryAddress(
    val street: String = "",
    val house: String = "",
    val building: String = "",
    val flat: String = "",
    val entrance: String = "",
    val floor: String = "",
    val entryphone: String = "",
    val elevator: Boolean = false,
    val liftToFloor: Boolean = false,
    val raiseAvailable: Boolean = false,
)
