/*
 * Default itemClickListener for CartAdapter; row taps do nothing until replaced.
 */
package ru.mimevan.ui.cart

internal object NoOpItemClickListener : (CartViewModel.ProductVo) -> Unit {
    override fun invoke(vo: CartViewModel.ProductVo) {}
}
