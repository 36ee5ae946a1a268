/*
 * Binds the shared product-list data source to search results, passing the query text and leaving
 * objectId null.
 */
package ru.mimevan.data.products

import app.navigation.ProductFilters
import ru.mimevan.data.CatalogPageType

internal class ProductsBySearchQueryDataSource(
    repo: ProductRepositoryNew,
    query: String,
    initialFilters: ProductFilters,
) : ProductsDataSourceStub(
    repo = repo,
    pageType = CatalogPageType.search,
    query = query,
    initialFilters = initialFilters,
)
