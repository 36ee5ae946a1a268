/*
 * Describes one transport company row, optionally tied to a pickup point.
 */
package app.checkout.model

import ru.mimevan.data.ordering.PickupPoint

data class TransportCompanyItemVO(
    val name: String,
    val desc: String,
    val isSelected: Boolean,
    val point: PickupPoint? = null
)
