/*
 * Declares what a filterable product listing exposes: paged products, counts, a title and optional
 * filter values.
 */
package ru.mimevan.model

import com.tallebex.mimevan.android.api.data.FilterResponse2
import ru.mimevan.model.product.ProductInList

interface FilterableProductList {
    val filterValues: FilterResponse2?
    val pagesCount: Int
    val products: List<ProductInList>
    val rowCount: Int
    val title: String
}
