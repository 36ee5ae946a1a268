package ru.mimevan.data.products

import app.navigation.ProductFilters
import ru.mimevan.data.CatalogPageType

/**
 * Landing page listing scoped to one landing through objectId.
 */
internal class LandingDataSource(
    repo: ProductRepositoryNew,
    landingId: String,
    initialFilters: ProductFilters,
) : ProductsDataSourceStub(repo, CatalogPageType.landing, objectId = landingId, initialFilters = initialFilters)
