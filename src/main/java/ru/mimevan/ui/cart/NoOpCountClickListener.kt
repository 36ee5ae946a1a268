/*
 * Default countClickListener for CartAdapter; count taps do nothing until replaced.
 */
package ru.mimevan.ui.cart

internal object NoOpCountClickListener : (CartViewModel.ProductVo) -> Unit {
    override fun invoke(vo: CartViewModel.ProductVo) {}
}
