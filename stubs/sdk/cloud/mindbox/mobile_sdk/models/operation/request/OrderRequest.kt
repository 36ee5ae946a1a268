// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk.models.operation.request

import cloud.mindbox.mobile_sdk.models.operation.CustomFields
import cloud.mindbox.mobile_sdk.models.operation.Ids

/** A placed order. */
class OrderRequest(
    val ids: Ids,
    val totalPrice: Double,
    val customFields: CustomFields,
    val discountedPrice: Float,
    val lines: List<LineRequest>,
    val email: String,
    val phone: String,
)
