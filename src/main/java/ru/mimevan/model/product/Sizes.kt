/*
 * Wraps a size list and acts as that list; Moshi generates its JSON adapter.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Sizes(
    val list : List<ProductInCart.Size>
) : List<ProductInCart.Size> by list {
    override val size: Int
        get() = list.size
}
