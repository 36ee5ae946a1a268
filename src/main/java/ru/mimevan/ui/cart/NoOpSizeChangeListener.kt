/*
 * Default sizeChangeListener for CartAdapter, ignoring both the item and the size passed in.
 */
package ru.mimevan.ui.cart

import ru.mimevan.model.product.ProductInCart

internal object NoOpSizeChangeListener
    : (CartViewModel.ProductVo, ProductInCart.Size) -> Unit {
    override fun invoke(vo: CartViewModel.ProductVo, size: ProductInCart.Size) {}
}
