/*
 * Matches list rows by product id and counts them unchanged only when their products are equal,
 * with no partial-change payload.
 */
package app.productlist2

import com.mikepenz.fastadapter.diff.DiffCallback

class ProductItemDiffCallback : DiffCallback<ProductListItem> {

    override fun areItemsTheSame(
        oldItem: ProductListItem,
        newItem: ProductListItem
    ): Boolean {
        return oldItem.product.id == newItem.product.id
    }

    override fun areContentsTheSame(
        oldItem: ProductListItem,
        newItem: ProductListItem
    ): Boolean {
        return oldItem.product == newItem.product
    }

    /**
     * A null payload makes a changed row get a full rebind rather than a partial update.
     */
    override fun getChangePayload(
        oldItem: ProductListItem,
        oldItemPosition: Int,
        newItem: ProductListItem,
        newItemPosition: Int
    ): Any? = null
}
