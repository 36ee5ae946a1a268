/*
 * Loads catalog data from two web services and maps the responses into catalog entry types.
 * Failures are logged and returned as an empty list or null instead of being thrown. The category
 * tree is kept in memory after the first successful fetch. The main catalog is stored on every
 * fetch, while subcategories and the old-type catalog are requested anew on each call.
 */
package ru.mimevan.data

import kotlinx.coroutines.Deferred
import logging.AppLogger
import retrofit2.Response
import ru.mimevan.util.WebResult

class CatalogRepository(
    private val webService: WebService,
    private val webServiceNew: WebServiceNew,
) {
    private var cachedCategories: List<CatalogCategoryNode>? = null

    suspend fun getCatalogCategoriesTree(): List<CatalogCategoryNode> {
        // A cached tree is returned without any request; failed fetches are never cached, so the
        // next call retries.
        cachedCategories?.let { return it }
        return when (val result = webServiceNew.getCatalogCategoriesTree()) {
            is WebResult.Success -> {
                if (result.data.success) {
                    val list = result.data.data.categories
                    // Storing the list here lets later calls skip the network entirely.
                    cachedCategories = list
                    list!!
                } else {
                    AppLogger.warn("Cannot fetch catalog categories. success = false")
                    emptyList()
                }
            }
            is WebResult.Failure -> {
                AppLogger.warn("Cannot fetch catalog categories. Code: ${result.statusCode}")
                emptyList()
            }
            is WebResult.NetworkError -> {
                AppLogger.error(result.e, "Cannot fetch catalog categories.")
                emptyList()
            }
        }
    }

    private var mainCatalog: CatalogEntries? = null

    suspend fun getCatalogSubCategories(catalogId: Int, categoryId: String): CatalogSubCategoryEntries? =
        webService.getCatalogSubCategoriesAsync(catalogId, categoryId).await().let {
            // A successful response's body is wrapped as entries; any other status yields null
            // without logging.
            if (it.isSuccessful) CatalogSubCategoryEntries(it.body()!!)
            else null
        }

    suspend fun getMainCatalogCategories(): CatalogEntries? {
        // The field is overwritten on every call, including with null when the fetch fails.
        mainCatalog = fetchCatalog { webService.getMainCatalogCategoriesDataAsync() }
        return mainCatalog
    }

    suspend fun getOtherCatalogCategories(catId: Int): CatalogEntries? {
        return with(webService.getOldTypeCatalogCategoriesDataAsync(catId).await()) {
            if (isSuccessful) {
                // Records are sorted by ascending priority, then each becomes a category entry
                // with a fixed colour and its id as the category_id parameter.
                val list = body()!!
                    .sortedBy { it.priority }
                    .map {
                        CatalogRootEntry(
                            _typeStr = "category",
                            name = it.name,
                            colorInt = 0xff545454.toInt(),
                            parameters = mapOf("category_id" to it.id.toString())
                        )
                    }
                CatalogEntries(list)
            } else {
                AppLogger.warn("Cannot fetch old-style catalog. ${message()}")
                null
            }
        }
    }

    companion object {
        /**
         * Awaits the deferred call, then unwraps the nested data list on success or logs the
         * response message and returns null.
         */
        private suspend fun fetchCatalog(
            call: () -> Deferred<Response<CatalogCategoriesResponse>>
        ): CatalogEntries? {
            return with(call().await()) {
                if (isSuccessful) {
                    val list = body()!!.data.list
                    CatalogEntries(list)
                } else {
                    AppLogger.warn("Cannot fetch catalog. ${message()}")
                    null
                }
            }
        }
    }
}
