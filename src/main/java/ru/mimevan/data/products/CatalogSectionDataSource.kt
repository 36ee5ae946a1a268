package ru.mimevan.data.products

import app.navigation.ProductFilters
import ru.mimevan.data.CatalogPageType

/**
 * Catalog subsection listing scoped to one category through entityId.
 */
internal class CatalogSectionDataSource(
    repo: ProductRepositoryNew,
    categoryId: String,
    filters: ProductFilters,
) : ProductsDataSourceStub(repo, CatalogPageType.catalog_subsection, entityId = categoryId, initialFilters = filters)
