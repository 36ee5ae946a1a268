/*
 * Fetches products through WebService in three styles. getProduct throws on any failure,
 * getProductList returns null on error, and getProductsByIdsLoader hands the ids to a loader
 * factory.
 */
package ru.mimevan.data

import com.tallebex.mimevan.android.repository.products.ProductListLoader
import com.tallebex.mimevan.android.repository.products.ProductListLoaderFromApi
import ru.mimevan.model.Catalog
import ru.mimevan.model.product.DetailedProduct
import ru.mimevan.model.product.ProductInList
import ru.mimevan.util.DataResult
import ru.mimevan.util.WebResult

class ProductRepository(private val api: WebService) {

    suspend fun getProduct(id: Long, catalogId: Int): DetailedProduct {
        // The API receives "1" only when the catalog is the defected one, and "0" otherwise.
        val isDefected = if (catalogId == Catalog.DEFECTED.id) "1" else "0"
        val response = api.getDetailedProductAsync(id, catalogId, isDefected)
        return when (response) {
            is WebResult.Success -> response.data.product
            is WebResult.Failure -> throw Exception("Cannot load product '$id'")
            is WebResult.NetworkError -> throw Exception("Cannot load product '$id'")
        }
    }

    suspend fun getProductList(ids: List<Long>): List<ProductInList>? {
        // The ids are sent as a bracketed list: [5, 7] becomes "[5,7]", and an empty list becomes
        // "[]".
        val arg = "[" + ids.joinToString(",") + "]"
        val response = Net.request { api.getProductListByIdsAsync(arg) }
        return when (response) {
            is DataResult.Success -> response.data.values.toList()
            is DataResult.Error -> null
        }
    }

    fun getProductsByIdsLoader(ids: List<Long>): ProductListLoader =
        ProductListLoaderFromApi.Factory.byIds(api, ids)
}
