/*
 * Default colorChangeListener for CartAdapter, ignoring both the item and the color passed in.
 */
package ru.mimevan.ui.cart

import ru.mimevan.model.product.ProductInCart

internal object NoOpColorChangeListener :
    (CartViewModel.ProductVo, ProductInCart.Color) -> Unit {
    override fun invoke(vo: CartViewModel.ProductVo, color: ProductInCart.Color) {}
}
