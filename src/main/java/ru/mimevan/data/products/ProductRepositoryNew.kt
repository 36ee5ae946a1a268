/*
 * Wraps WebServiceNew calls for catalog products, filter facets, filter tags and single products,
 * turning each WebResult into either a plain value or a thrown ProductRepositoryException. Catalog
 * and facet requests read the current city from UserRepository at call time and send its region
 * and city codes along with the caller's page type, object id, search query and applied filters.
 * Failure results become exceptions carrying the status code, and NetworkError results become
 * exceptions wrapping the cause. List, facet and tag responses are also rejected when their
 * success flag is false. Product properties are fetched from the server once and then served from
 * memory.
 */
package ru.mimevan.data.products

import ru.mimevan.data.ApiDataResponse
import ru.mimevan.data.CatalogPageType
import ru.mimevan.data.PaginatedData
import ru.mimevan.data.ProductType
import ru.mimevan.data.UserRepository
import ru.mimevan.data.WebServiceNew
import ru.mimevan.data.filters.AppliedFiltersBody
import ru.mimevan.data.filters.FilterTag
import ru.mimevan.data.filters.ServerFilters
import ru.mimevan.data.filters.ServerFiltersRaw
import ru.mimevan.data.filters.toFacets
import ru.mimevan.domain.model.Product
import ru.mimevan.domain.model.ProductAdditionalInfo
import ru.mimevan.domain.model.ProductProperty
import ru.mimevan.util.WebResult

class ProductRepositoryNew(private val api: WebServiceNew, private val userRepo: UserRepository) {
    /**
     * Stays null until a load succeeds, so a failed load is retried on the next call; once set it
     * is never cleared for the life of this repository.
     */
    private var cachedProperties: List<ProductProperty>? = null

    /**
     * Try to load product properties from server (if not already loaded).
     * Will throw ProductRepositoryException if cannot load from server.
     * Will cache product properties in memory if loaded successfully.
     * @return List of [ProductProperty] instances.
     */
    private suspend fun getCachedProperties(): List<ProductProperty> {
        return cachedProperties ?: when (val r = api.getProductsProperties()) {
            is WebResult.Success -> {
                // A successful response with no data makes !! throw NullPointerException rather
                // than ProductRepositoryException, and nothing is cached in that case.
                val loadedProps = r.data.data!!.list
                cachedProperties = loadedProps
                loadedProps
            }
            is WebResult.Failure -> throw ProductRepositoryException("Cannot load product properties Code: ${r.statusCode}")
            is WebResult.NetworkError -> throw ProductRepositoryException("Cannot load product properties", r.e)
        }
    }

    suspend fun getFilterFacets(
        type: CatalogPageType,
        objectId: String? = null,
        searchQuery: String? = null,
        appliedFilters: AppliedFiltersBody = AppliedFiltersBody.EMPTY
    ): ServerFilters = requestFilterFacets {
        // The city is read from the flow's current value each time the request runs, so after a
        // city change the next facet request uses the new codes.
        val city = userRepo.lastHostCityFlow.value
        api.getCatalogFilterFacets(
            type = type,
            objectId = objectId,
            searchQuery = searchQuery,
            regionCode = city.regionCode,
            cityCode = city.code,
            appliedFilters = appliedFilters
        )
    }

    /**
     * Shared error mapping for facet requests; the request is passed as a suspend lambda so it
     * runs here and its result is matched directly.
     */
    private suspend fun requestFilterFacets(
        call: suspend () -> WebResult<ApiDataResponse<ServerFiltersRaw>>
    ): ServerFilters = when (val res = call()) {
        is WebResult.Failure -> throw ProductRepositoryException("Cannot get filter facets. Code: ${res.statusCode}")
        is WebResult.NetworkError -> throw ProductRepositoryException("Cannot get filter facets.", res.e)
        is WebResult.Success -> {
            // A Success only means the transport worked; a body reporting success = false is still
            // treated as an error.
            if (!res.data.success) {
                throw ProductRepositoryException("Cannot get filter facets. success = false")
            }
            // Converts the raw server filters into the ServerFilters returned to callers.
            res.data.data.toFacets()
        }
    }

    @Throws(ProductRepositoryException::class)
    suspend fun getProductListPage(
        type: CatalogPageType,
        objectId: String? = null,
        searchQuery: String? = null,
        page: Int,
        appliedFilters: AppliedFiltersBody = AppliedFiltersBody.EMPTY
    ): PaginatedData<CatalogProductsResponseEnvelope> =
        requestProductList {
            // Same per-call city lookup as the facet request; the caller picks only the page
            // number, while the page size is always PRODUCTS_PAGE_SIZE.
            val city = userRepo.lastHostCityFlow.value
            api.getCatalogProductsPage(
                type = type,
                objectId = objectId,
                searchQuery = searchQuery,
                regionCode = city.regionCode,
                cityCode = city.code,
                page = page,
                perPage = PRODUCTS_PAGE_SIZE,
                appliedFilters = appliedFilters
            )
        }

    @Throws(ProductRepositoryException::class)
    private suspend fun requestProductList(
        call: suspend () -> WebResult<PaginatedData<CatalogProductsResponseEnvelope>>
    ): PaginatedData<CatalogProductsResponseEnvelope> = when (val res = call()) {
        is WebResult.Failure -> {
            throw ProductRepositoryException("Cannot get product list. Code: ${res.statusCode}")
        }
        is WebResult.NetworkError -> {
            throw ProductRepositoryException("Cannot get product list.", res.e)
        }
        is WebResult.Success -> {
            if (!res.data.success)
                throw ProductRepositoryException("Cannot get product list. success = false")
            // Returns the whole PaginatedData response rather than unwrapping it, so callers
            // receive the full envelope.
            res.data
        }
    }

    @Throws(ProductRepositoryException::class)
    suspend fun getBrandFilterTags(brandId: String): List<FilterTag> {
        return when (val res = api.filterTagsForBrand(brandId)) {
            is WebResult.Failure -> throw ProductRepositoryException("Cannot load brand filter tags. Code: ${res.statusCode}")
            is WebResult.NetworkError -> throw ProductRepositoryException("Cannot load brand filter tags", res.e)
            is WebResult.Success -> {
                if (!res.data.success) throw ProductRepositoryException("Cannot load brand filter tags, success==false")
                // A successful response without data yields an empty list instead of an error, so
                // callers cannot tell "no tags" from an absent payload.
                res.data.data?.tags ?: emptyList()
            }
        }
    }

    @Throws(ProductRepositoryException::class)
    suspend fun getCategoryFilterTags(categoryId: String): List<FilterTag> {
        return when (val res = api.filterTagsForCategory(categoryId)) {
            is WebResult.Failure -> throw ProductRepositoryException("Cannot load category filter tags. Code: ${res.statusCode}")
            is WebResult.NetworkError -> throw ProductRepositoryException("Cannot load category filter tags", res.e)
            is WebResult.Success -> {
                if (!res.data.success) throw ProductRepositoryException("Cannot load category filter tags, success==false")
                // Same rule as for brand tags: missing data becomes an empty list.
                res.data.data?.tags ?: emptyList()
            }
        }
    }

    /**
     * Both public getProduct variants delegate to the private overload and differ only in the
     * ProductType sent to the server.
     */
    suspend fun getDefectiveProduct(id: Long): Product = getProduct(id, productType = ProductType.defective)

    suspend fun getProduct(id: Long): Product = getProduct(id, productType = ProductType.default)

    private suspend fun getProduct(id: Long, productType: ProductType): Product {
        // Unlike the list, facet and tag methods, this method does not check the body's success
        // flag; any Success is returned as is.
        return when (val r = api.getProduct(id, productType = productType)) {
            is WebResult.Success -> r.data.data
            is WebResult.Failure -> throw ProductRepositoryException("Cannot load product Code: ${r.statusCode}")
            is WebResult.NetworkError -> throw ProductRepositoryException("Cannot load product", r.e)
        }
    }


    /**
     * Загрузить доп информацию о продуте, которой нет в обычной карточке.
     */
    @Throws(ProductRepositoryException::class)
    suspend fun getProductAdditionalInfo(id: Long): ProductAdditionalInfo {
        // As with getProduct, a Success is returned without checking a success flag.
        return when (val r = api.getProductAdditionalInfo(id)) {
            is WebResult.Success -> r.data.data
            is WebResult.Failure -> throw ProductRepositoryException("Cannot load product additional info Code: ${r.statusCode}")
            is WebResult.NetworkError -> throw ProductRepositoryException("Cannot load product additional info", r.e)
        }
    }

    suspend fun getProductProperties(): List<ProductProperty> {
        // The first call, or any call after a failed load, may hit the network and throw
        // ProductRepositoryException; later calls return the cached list.
        return getCachedProperties()
    }
}
