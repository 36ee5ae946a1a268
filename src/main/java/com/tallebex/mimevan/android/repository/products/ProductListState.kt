/*
 * Describes a product list's loading progress as a closed set of states. Each state carries the
 * loaded items, applied filters, page and product counts, selected color filter ids and title.
 * Initial and Filtering are shared singletons with empty values. The loading, success and error
 * states are built for each update with the current data.
 */
package com.tallebex.mimevan.android.repository.products

import com.tallebex.mimevan.android.api.data.FilterResponse2
import ru.mimevan.model.product.ProductInList

sealed class ProductListState(
    val loadedList: List<ProductInList>,
    val appliedFilters: FilterResponse2?,
    val totalPages: Int,
    private val pagesLoaded: Int,
    val totalProducts: Int,
    val selectedColorFilters: Set<Long>,
    val title: String
) {
    /**
     * A totalPages of -1 means the count is not yet known, so allLoaded stays false. With 3 total
     * pages, it turns true once pagesLoaded reaches 3.
     */
    val allLoaded get() = totalPages != -1 && pagesLoaded >= totalPages


    object Initial : ProductListState(
        loadedList = listOf(),
        appliedFilters = null,
        totalPages = -1,
        pagesLoaded = 0,
        totalProducts = 0,
        selectedColorFilters = setOf(),
        ""
    )
    /**
     * The loading, success and error classes pass items on as loadedList and add no members of
     * their own. Only their type tells them apart.
     */
    class LoadingFirstPage(
        items: List<ProductInList>,
        appliedFilters: FilterResponse2?,
        totalPages: Int,
        pagesLoaded: Int,
        totalProducts: Int,
        selectedColorFilters: Set<Long>,
        title: String
    ) : ProductListState(
        items,
        appliedFilters,
        totalPages,
        pagesLoaded,
        totalProducts,
        selectedColorFilters,
        title
    )
    class LoadingNextPage(
        items: List<ProductInList>,
        appliedFilters: FilterResponse2?,
        totalPages: Int,
        pagesLoaded: Int,
        totalProducts: Int,
        selectedColorFilters: Set<Long>,
        title: String
    ) : ProductListState(
        items,
        appliedFilters,
        totalPages,
        pagesLoaded,
        totalProducts,
        selectedColorFilters,
        title
    )
    /**
     * Holds the same empty values as Initial, so only the type tells the two apart.
     */
    object Filtering : ProductListState(
        loadedList = listOf(),
        appliedFilters = null,
        totalPages = -1,
        pagesLoaded = 0,
        totalProducts = 0,
        selectedColorFilters = setOf(),
        title = ""
    )
    class Success(
        items: List<ProductInList>,
        appliedFilters: FilterResponse2?,
        totalPages: Int,
        pagesLoaded: Int,
        totalProducts: Int,
        selectedColorFilters: Set<Long>,
        title: String
    ) : ProductListState(
        items,
        appliedFilters,
        totalPages,
        pagesLoaded,
        totalProducts,
        selectedColorFilters,
        title
    )

    class Error(
        items: List<ProductInList>,
        appliedFilters: FilterResponse2?,
        totalPages: Int,
        pagesLoaded: Int,
        totalProducts: Int,
        selectedColorFilters: Set<Long>,
        title: String
    ) : ProductListState(
        items,
        appliedFilters,
        totalPages,
        pagesLoaded,
        totalProducts,
        selectedColorFilters,
        title
    )
}
