/*
 * Builds the history screen's product loader from the stored history ids and reports whether that
 * history is non-empty.
 */
package app.history

import app.list.model.ProductListViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import ru.mimevan.data.ProductRepository

class HistoryViewModel: ProductListViewModel() {

    init {
        // Runs before historyFlow is assigned, because Kotlin initializes in declaration order.
        loadProducts()
    }

    // Emits whether the viewing history contains any products
    val historyFlow: Flow<Boolean> = getHistoryStore().historyProducts.map { it.isNotEmpty() }

    fun loadProducts() {
        productsLoader = getKoin().get<ProductRepository>()
            .getProductsByIdsLoader(getHistoryStore().historyProducts.value.toList())
    }
}
