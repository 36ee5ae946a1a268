package ru.mimevan.data

import ru.mimevan.model.Cart

/**
 * Reads only productsCount from the cart and leaves the cart unchanged.
 */
val CartItemsCount = { cart: Cart -> cart.productsCount }

/** Число товаров в корзине (productsCount). */
fun Cart.mapCartItemsCount() = CartItemsCount(this)
