// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk.models.operation.request

/** A line of an order. */
class LineRequest(
    val price: Double,
    val quantity: Int,
    val totalPrice: Double,
    val lineNumber: Int,
    val product: ProductRequest,
)
