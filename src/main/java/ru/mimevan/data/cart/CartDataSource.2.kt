package ru.mimevan.data.cart

/**
 * Single storage key under which the cart is kept; changing it orphans any cart already saved
 * under the old key.
 */
private const val CART_KEY = "cart"
