// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk.models.operation.request

/** A product in a list (cart, wish list, view list), with its count and price where known. */
class ProductListItemRequest private constructor(
    val count: Double?,
    val product: ProductRequest,
    val pricePerItem: Double?,
    val priceOfLine: Double?,
) {
    /** [price] is the price of one item when [isPricePerItem], else the price of the whole line. */
    constructor(count: Double, product: ProductRequest, price: Double, isPricePerItem: Boolean) :
        this(count, product, price.takeIf { isPricePerItem }, price.takeUnless { isPricePerItem })

    constructor(product: ProductRequest, pricePerItem: Double) : this(null, product, pricePerItem, null)
}
