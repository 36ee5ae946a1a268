/*
 * Describes one payment option row: its title, selection state, and optional method and widget
 * data.
 */
package app.checkout.model

import kotlinx.serialization.json.JsonObject
import ru.mimevan.data.PaymentMethod

data class PaymentMethodItemVO(
    val title: String,
    val isSelected: Boolean,
    val method: PaymentMethod? = null,
    val additionalWidgetInfo: JsonObject? = null
)
