/*
 * Reorders products to follow the given id order, dropping any id that has no matching product.
 */
package com.tallebex.mimevan.android.repository.products

import ru.mimevan.model.product.ProductInList

fun List<ProductInList>.arrange(ids: List<Long>) = buildList {
    ids.forEach { id ->  this@arrange.find { it.id == id }?.let { add(it) } }
}
