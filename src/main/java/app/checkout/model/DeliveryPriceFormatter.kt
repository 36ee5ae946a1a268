/*
 * Builds a pickup point's price label from the corrected price if it is set, otherwise the base
 * price, and appends the date in parentheses only for non-negative prices.
 */
package app.checkout.model

import ru.mimevan.data.ordering.PickupPoint
import ru.mimevan.util.formatRubleShort

fun PickupPoint.formatDeliveryPrice(hideDeliveryDate: Boolean): String {
    val price = mapCorrectedDeliveryPrice ?: deliveryPrice
    val date = deliveryDate

    val priceString = if (price < 0) {
        "уточняйте"
    } else if (price == 0.0f) {
        "бесплатно"
    } else {
        price.formatRubleShort()
    }

    var priceDeliveryDateString = priceString

    if (price >= 0) {
        // A date of "-1", after trimming, appends the placeholder even when hideDeliveryDate is
        // true.
        if (date.trim() == "-1") {
            priceDeliveryDateString += " (уточняйте)"
        } else if (date.isNotBlank() && !hideDeliveryDate) {
            priceDeliveryDateString += " ($date)"
        }
    }

    return priceDeliveryDateString
}
