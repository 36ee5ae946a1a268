/*
 * Builds query parameters for catalog product-list requests and hands them, with the catalog and a
 * request function, to the inherited performLoad. Subclasses supply base parameters through
 * queryParams, and loadAll and loadNextPage copy that map and add paging and filter keys on top.
 * The Factory's byIds builds a loader whose request function ignores those parameters and fetches
 * one fixed set of products by id.
 */
package com.tallebex.mimevan.android.repository.products

import ru.mimevan.data.Net
import ru.mimevan.data.WebService
import ru.mimevan.model.Catalog
import ru.mimevan.model.FilterableProductList
import ru.mimevan.model.product.ProductInList
import ru.mimevan.util.DataResult

abstract class ProductListLoaderFromApi(
    val catalog: Catalog,
    api: WebService,
    private val requestPerformer: suspend (WebService, Map<String, String>) -> FilterableProductList,
    override val initialFiltersJson: String = ""
) : ProductListLoaderAdapter(api) {

    companion object Factory {
        /**
         * Returns a loader for exactly the given ids, reported as a single page. An empty id list
         * gives an empty page without any network call.
         */
        fun byIds(
            api: WebService,
            ids: List<Long>
        ): ProductListLoader {
            return object : ProductListLoaderFromApi(
                Catalog.MAIN,
                api,
                requestPerformer = { api, params ->
                    class Adapter(override val products: List<ProductInList>) : FilterableProductList {
                        override val title = "resp.title"
                        override val pagesCount = 1
                        override val rowCount = products.size
                        override val filterValues = null
                    }
                    if (ids.isEmpty()){
                        Adapter(listOf())
                    } else {
                        // For ids 5, 12 and 7 the filter sent is [5,12,7].
                        val myFilter = "[${ids.joinToString(",")}]"
                        // A failed request is rethrown as an exception with its cause attached,
                        // not returned as a result.
                        when (val resp = Net.request { api.getProductListByIdsAsync(myFilter) }) {
                            is DataResult.Success -> Adapter(
                                resp.data.values.toList().arrange(ids)
                            )
                            is DataResult.Error -> throw Exception(
                                "Cannot load a product list",
                                resp.exception
                            )
                        }
                    }
                }
            ) {
                override val queryParams: Map<String, String>
                    get() = mapOf()
            }
        }
    }

    override fun loadAll() {
        // loadAll fetches with paging off, so it is allowed only before any page has been loaded.
        if (pagesLoaded > 0) {
            throw IllegalStateException("The list is already partially loaded.")
        }
        // Keys set below replace any keys of the same name that come from queryParams.
        val params = queryParams.toMutableMap()
        with(params) {
            put("limit", "false")
            put("ucenka", "1")
            currentClientFiltersBase64?.let { put("filter_data", it) }
        }
        performLoad(refreshCurrentData = false, catalog, requestPerformer, params)
    }

    override fun loadNextPage() {
        val params = queryParams.toMutableMap()
        with(params) {
            put("limit", "true")
            put("ucenka", "1")
            // The page number sent equals pagesLoaded at call time, so with no pages loaded it is
            // 0.
            put("page", pagesLoaded.toString())
            currentClientFiltersBase64?.let { put("filter_data", it) }
        }
        performLoad(refreshCurrentData = false, catalog, requestPerformer, params)
    }

    abstract val queryParams: Map<String, String>
}
