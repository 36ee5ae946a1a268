/*
 * Tells DiffUtil that two cart rows are the same item when their product ids match. A row counts
 * as unchanged only when the whole product and the favourite flag are both equal.
 */
package ru.mimevan.ui.cart

import androidx.recyclerview.widget.DiffUtil
import ru.mimevan.ui.cart.CartViewModel.ProductVo

internal class CartDiffCallback : DiffUtil.ItemCallback<ProductVo>() {

    override fun areItemsTheSame(oldItem: ProductVo, newItem: ProductVo): Boolean {
        return oldItem.product.id == newItem.product.id
    }

    override fun areContentsTheSame(oldItem: ProductVo, newItem: ProductVo): Boolean {
        return (oldItem.product == newItem.product &&
                oldItem.isInFavorites == newItem.isInFavorites)
    }
}
