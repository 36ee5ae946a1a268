/*
 * Binds the shared product-list data source to brand detail pages, passing the brand id as
 * objectId and leaving query null.
 */
package ru.mimevan.data.products

import app.navigation.ProductFilters
import ru.mimevan.data.CatalogPageType

internal class ProductsByBrandDataSource(
    repo: ProductRepositoryNew,
    brandId: String,
    initialFilters: ProductFilters,
) : ProductsDataSourceStub(
    repo = repo,
    pageType = CatalogPageType.brand_detail,
    objectId = brandId,
    initialFilters = initialFilters,
)
