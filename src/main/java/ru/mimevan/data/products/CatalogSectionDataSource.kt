package ru.mimevan.data.products

import app.navigation.ProductFilters
import ru.mimevan.data.CatalogPageType

/**
 * Catalog subsection listing scoped to one category through objectId.
 */
internal class CatalogSectionDataSource(
    repo: ProductRepositoryNew,
    categoryId: String,
    filters: ProductFilters,
) : ProductsDataSourceStub(repo, CatalogPageType.catalog_subsection, objectId = categoryId, initialFilters = filters)
