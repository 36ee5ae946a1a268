/*
 * Default favoriteListener for CartAdapter; favorite taps do nothing until replaced.
 */
package ru.mimevan.ui.cart

internal object NoOpFavoriteListener : (CartViewModel.ProductVo) -> Unit {
    override fun invoke(vo: CartViewModel.ProductVo) {}
}
