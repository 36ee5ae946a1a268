/*
 * Lists the defective page type with no objectId, starting from the filters it is given.
 */
package ru.mimevan.data.products

import app.navigation.ProductFilters
import ru.mimevan.data.CatalogPageType

internal class DefectivesDataSource(
    repo: ProductRepositoryNew,
    initialFilters: ProductFilters,
) : ProductsDataSourceStub(repo, CatalogPageType.defective, initialFilters = initialFilters)
