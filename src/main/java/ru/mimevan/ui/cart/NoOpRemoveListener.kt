/*
 * Default removeListener for CartAdapter; remove taps only close the row.
 */
package ru.mimevan.ui.cart

internal object NoOpRemoveListener : (CartViewModel.ProductVo) -> Unit {
    override fun invoke(vo: CartViewModel.ProductVo) {}
}
