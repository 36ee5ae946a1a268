package ru.mimevan.data.products

import app.navigation.ProductFilters
import ru.mimevan.data.CatalogPageType

/**
 * Same subsection page type as the category source, but with no objectId.
 */
internal class DefaultCatalogDataSource(
    repo: ProductRepositoryNew,
    filters: ProductFilters,
) : ProductsDataSourceStub(repo, CatalogPageType.catalog_subsection, initialFilters = filters)
