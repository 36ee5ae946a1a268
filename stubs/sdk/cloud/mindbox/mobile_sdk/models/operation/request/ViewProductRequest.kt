// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk.models.operation.request

/** A product page seen by the customer. */
class ViewProductRequest(val product: ProductRequest)
