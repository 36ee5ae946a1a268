// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk.models.operation.request

import cloud.mindbox.mobile_sdk.models.operation.Ids

/** A product category, by its identifiers. */
class ProductCategoryRequest(val ids: Ids)
