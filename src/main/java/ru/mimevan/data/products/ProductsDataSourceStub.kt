/*
 * Fulfils both server calls of ProductListDataSource by forwarding the page type, object id and
 * query it was built with to ProductRepositoryNew. Subclasses only choose those values.
 */
package ru.mimevan.data.products

import app.navigation.ProductFilters
import ru.mimevan.data.CatalogPageType
import ru.mimevan.data.PaginatedData
import ru.mimevan.data.filters.AppliedFiltersBody
import ru.mimevan.data.filters.ServerFilters

abstract class ProductsDataSourceStub(
    val repo: ProductRepositoryNew,
    val pageType: CatalogPageType,
    val objectId: String? = null,
    val query: String? = null,
    initialFilters: ProductFilters = ProductFilters.empty(),
) : ProductListDataSource(initialFilters) {
    /**
     * Facets are requested with the same page type, id and query as the product pages, so they
     * describe the listed products.
     */
    override suspend fun applyFiltersOnServer(appliedFilters: AppliedFiltersBody): ServerFilters =
        repo.getFilterFacets(pageType, objectId, query, appliedFilters)

    @Throws(ProductRepositoryException::class)
    override suspend fun getProductsPage(
        page: Int,
        appliedFilters: AppliedFiltersBody,
    ): PaginatedData<CatalogProductsResponseEnvelope> =
        repo.getProductListPage(pageType, objectId, query, page, appliedFilters)
}
