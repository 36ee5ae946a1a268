/*
 * Pages product lists under a changeable set of applied filters. Subclasses supply the page fetch
 * and the server round trip for filters. The base class keeps the current filters and publishes a
 * DataSnapshot holding the live PagingSource and the meta of the last loaded page. applyFilters or
 * reset sends filters to the server, stores the filters it returns and puts a fresh ProductsSource
 * in the snapshot, whose loads then fetch pages with those filters.
 */
package ru.mimevan.data.products

import app.navigation.ProductFilters

import androidx.paging.PagingSource
import androidx.paging.PagingState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.mimevan.data.PaginatedData
import ru.mimevan.data.filters.AppliedFiltersBody
import ru.mimevan.data.filters.ServerFilters
import ru.mimevan.domain.model.Product
import ru.mimevan.model.Catalog

abstract class ProductListDataSource(
    private val initialFilters: ProductFilters = ProductFilters.default()
) {
    /**
     * Title and total count, taken from the pagination meta of whichever page loaded last.
     */
    data class Meta(val title: String, val totalCount: Int)
    data class DataSnapshot(val productsSource: ProductsSource, val meta: Meta?)

    /**
     * Starts with a fresh source and null meta, so meta stays null until the first page loads.
     */
    private val _dataSnapshot = MutableStateFlow<DataSnapshot>(DataSnapshot(ProductsSource(), null))

    /**
     * Read by every page load and replaced only in setFilterAndResetSource.
     */
    private var appliedFilters: AppliedFiltersBody = initialFilters.toAppliedFilters()

    private fun setFilterAndResetSource(newFilters: AppliedFiltersBody) {
        appliedFilters = newFilters
        /**
         * Collectors get a new ProductsSource that pages from page 1 with the new filters, while
         * meta keeps its old value until that source loads.
         */
        _dataSnapshot.value = _dataSnapshot.value.copy(productsSource = ProductsSource())
    }

    /**
     * Binds the abstract fetch to the filters current at the moment of the load.
     */
    @Throws(ProductRepositoryException::class)
    private suspend fun getProductsPage(page: Int): PaginatedData<CatalogProductsResponseEnvelope> =
        getProductsPage(page, appliedFilters)

    // Этот метод всегда сбрасывает DataSource
    suspend fun applyFilters(newFilters: AppliedFiltersBody): ServerFilters =
        applyFiltersOnServer(newFilters).also { serverFilters ->
            setFilterAndResetSource(serverFilters.toAppliedFilters())
        }

    /**
     * Read-only view, so only this class can replace the source or the meta.
     */
    fun getSnapshot(): StateFlow<DataSnapshot> = _dataSnapshot.asStateFlow()
    /**
     * Sends the starting filters through the same server round trip, so the server's version of
     * them is stored and the source is reset.
     */
    suspend fun reset(): ServerFilters = applyFilters(initialFilters.toAppliedFilters())

    /**
     * An inner class, so each load reads the outer appliedFilters and writes the outer snapshot.
     */
    inner class ProductsSource : PagingSource<Int, Product>() {
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Product> {
            // A null key means the first load, which starts at page 1.
            val page = params.key ?: 1
            return try {
                val data = getProductsPage(page)
                val products = data.data?.products ?: emptyList()
                val lastPage = data.meta.pagination.isLastPage()
                val title = data.meta.title ?: ""
                // Only meta is replaced, so the source that collectors already hold stays the
                // same.
                _dataSnapshot.value = _dataSnapshot.value.copy(
                    meta = Meta(title, data.meta.pagination.totalCount)
                )
                // Page 3 that is not the last gives prevKey 2 and nextKey 4, and page 1 gives
                // prevKey null.
                LoadResult.Page(
                    data = products,
                    prevKey = if (page == 1) null else page - 1,
                    nextKey = if (!lastPage) page + 1 else null,
                )
            } catch (e: Throwable) {
                // A failed fetch is returned as an error result rather than thrown.
                LoadResult.Error(e)
            }
        }

        // A refresh always reloads from page 1, whatever the scroll position.
        override fun getRefreshKey(state: PagingState<Int, Product>): Int? = 1
    }

    /**
     * Pages are numbered from 1.
     */
    @Throws(ProductRepositoryException::class)
    abstract suspend fun getProductsPage(
        page: Int,
        appliedFilters: AppliedFiltersBody,
    ): PaginatedData<CatalogProductsResponseEnvelope>

    /**
     * The returned filters become the stored applied filters after conversion.
     */
    abstract suspend fun applyFiltersOnServer(
        appliedFilters: AppliedFiltersBody,
    ): ServerFilters

    companion object {
        fun catalogDefective(repo: ProductRepositoryNew, initialFilters: ProductFilters): ProductListDataSource =
            DefectivesDataSource(repo, initialFilters)

        fun catalogMain(repo: ProductRepositoryNew, categoryId: String, initialFilters: ProductFilters): ProductListDataSource =
            CatalogSectionDataSource(repo, categoryId, initialFilters)

        fun catalogSpec(repo: ProductRepositoryNew, initialFilters: ProductFilters): ProductListDataSource =
            SpecPricesDataSource(repo, initialFilters)

        fun catalogCustom(repo: ProductRepositoryNew, catalog: Catalog, filters: ProductFilters): ProductListDataSource =
            when (catalog) {
                // With no else branch, a new Catalog value needs its own branch here before this
                // compiles.
                Catalog.MAIN -> DefaultCatalogDataSource(repo, filters)
                // Uses the same source as catalogSpec.
                Catalog.PROMO -> SpecPricesDataSource(repo, filters)
                Catalog.DEFECTED -> DefectivesDataSource(repo, filters)
            }

        fun landing(repo: ProductRepositoryNew, landingId: String, initialFilters: ProductFilters): ProductListDataSource =
            LandingDataSource(repo, landingId, initialFilters)

        fun brand(repo: ProductRepositoryNew, brandId: String, initialFilters: ProductFilters): ProductListDataSource =
            ProductsByBrandDataSource(repo, brandId, initialFilters)

        fun searchQuery(repo: ProductRepositoryNew, query: String, initialFilters: ProductFilters): ProductListDataSource =
            ProductsBySearchQueryDataSource(repo, query, initialFilters)
    }
}
