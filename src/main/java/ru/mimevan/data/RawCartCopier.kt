package ru.mimevan.data

import ru.mimevan.model.RawCart

/**
 * Wraps it.data in a new RawCart, so the result is a different instance from the input.
 */
private val RawCartCopier = { it: RawCart -> RawCart(it.data) }

/** Копия сырой корзины (новый экземпляр RawCart с теми же данными). */
fun RawCart.mapRawCart() = RawCartCopier(this)
