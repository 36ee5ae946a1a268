package checkout

import app.checkout.model.DeliveryAddress
import app.checkout.model.formatDeliveryPrice
import ru.mimevan.data.ordering.PickupPoint
import ru.mimevan.model.Address

/** Which courier address form the order form shows: none, the full form, or the address picked on a map. */
enum class DeliveryType { INVISIBLE, FULL, MAP_PROVIDED }

/** The order total to pay and whether the delivery price in it is [calculated] yet. */
data class PointsCounter(val total: Int, val calculated: Boolean)

/** Payment methods with which bonuses can't be spent: 10 paying in parts, 11 "Podeli". */
fun bonusIncompatiblePaymentMethodIds(): List<Int> = listOf(10, 11)

/** A saved address of the user as the order form's courier address. */
fun Address.toDeliveryAddress(): DeliveryAddress =
    DeliveryAddress(street, house, building, flat, entrance, floor, entryphone)

/** The price (and date unless [hideDate]) of a delivery as its list row shows it. */
fun PickupPoint.toPriceInfo(hideDate: Boolean): String = formatDeliveryPrice(hideDate)
