/*
 * Immutable data for one product thumbnail card.
 */
package app.productthumb

data class ProductThumbVO(
    val id: Long,
    val imageUrl: String,
    val title: String,
    val oldPrice: Int,
    val newPrice: Int,
    val discount: Int
)
