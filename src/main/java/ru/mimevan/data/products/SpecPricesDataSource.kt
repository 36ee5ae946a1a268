/*
 * Binds the shared product-list data source to the special-prices catalog, with no object id or
 * query.
 */
package ru.mimevan.data.products

import app.navigation.ProductFilters
import ru.mimevan.data.CatalogPageType

internal class SpecPricesDataSource(
    repo: ProductRepositoryNew,
    filters: ProductFilters,
) : ProductsDataSourceStub(
    repo = repo,
    pageType = CatalogPageType.catalog_spec_prices,
    initialFilters = filters,
)
