// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk.models.operation.request

/** The body of an operation: only the parts that the operation carries are set. */
class OperationBodyRequest(
    val productList: List<ProductListItemRequest>? = null,
    val viewProduct: ViewProductRequest? = null,
    val addProductToList: ProductListItemRequest? = null,
    val viewProductCategory: ViewProductCategoryRequest? = null,
    val removeProductFromList: ProductListItemRequest? = null,
    val customer: CustomerRequest? = null,
    val order: OrderRequest? = null,
)
