/*
 * Holds the state of a product list screen: a paged product stream, a title, a summary line and a
 * grid or list mode. Binding a data source starts collecting its snapshots, and each snapshot
 * replaces the current paging source and the summary. Every page is combined with the user's
 * favorites and cart, so each item carries its current flags. The toggle methods launch repository
 * calls in the view model scope, and the updated repository flows feed back into the combined
 * product stream.
 */
package app.productlist

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.map
import com.tallebex.mimevan.android.R
import resources.ResourceStrings
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import logging.AppLogger
import ru.mimevan.data.UserRepository
import ru.mimevan.data.products.ProductListDataSource

class ProductListViewModel(
    private val userRepository: UserRepository,
    private val stringsProvider: ResourceStrings,
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    data class Info(val leftText: String, val rightText: String)

    /**
     * Evaluated once, on the first call to isRegularUser, and kept for the view model's lifetime.
     * A missing user or missing auth data counts as not regular.
     */
    private val isRegularUserLazy = lazy {
        userRepository.userInfo.value?.authData?.isRegular == true
    }

    private val productsSourceState: MutableStateFlow<ProductListDataSource.ProductsSource?> = MutableStateFlow(null)

    // Emits nothing until a products source has been bound
    private val productsSourceFlow = productsSourceState.transformLatest {
        // When a new source arrives, transformLatest drops the previous pager. The new pager is
        // cached in viewModelScope, so later collectors share its loaded pages instead of starting
        // a fresh load.
        emitAll(it?.let { Pager(PagingConfig(pageSize = 20)) { it }.flow.cachedIn(viewModelScope) } ?: flow { })
    }

    /**
     * Any new favorites or cart emission re-maps the latest paging data, so item flags refresh
     * without reloading pages.
     */
    private val productsWithStateFlow = combine(productsSourceFlow, userRepository.rawFavoritesFlow, userRepository.rawCartFlow) { productsPagingData, favoritesFlow, cartFlow ->
        productsPagingData.map { ProductItemFactory.createProductItem(isRegularUser(), stringsProvider, it,
            favoritesFlow.isProductFavorite(it),
            cartFlow.isProductInCart(it)
            ) }
    }

    private val titleState: MutableStateFlow<String?> = MutableStateFlow(null)
    private val metaState: MutableStateFlow<Info?> = MutableStateFlow(null)
    /**
     * The initial mode is read from the same preference key that toggleGridMode writes, and
     * defaults to grid.
     */
    private val gridModeState: MutableStateFlow<Boolean> = MutableStateFlow(sharedPreferences.getBoolean("productListViewMode_isGrid", true))

    val titleFlow get() = titleState.asStateFlow()
    val metaFlow get() = metaState.asStateFlow()
    val productsFlow get() = productsWithStateFlow
    val gridModeFlow get() = gridModeState.asStateFlow()

    fun isRegularUser() = isRegularUserLazy.value

    private var snapshotJob: Job? = null
    fun bindDataSource(ds: ProductListDataSource, title: String? = null) {
        // Cancelling the previous collection stops snapshots from an earlier data source from
        // overwriting the state set by the new one.
        snapshotJob?.cancel()
        snapshotJob = ds.getSnapshot().onEach {
            productsSourceState.value = it.productsSource
            publishMeta(it.meta)
        }.launchIn(viewModelScope)
        titleState.value = title
    }

    private fun publishMeta(meta: ProductListDataSource.Meta?) {
        metaState.value = meta?.let {
            // The summary pairs the meta title with a plural product-count label. Null meta clears
            // the summary.
            Info(it.title, stringsProvider.getPluralString(R.plurals.label_products_plurals, meta.totalCount, meta.totalCount))
        }
    }

    fun toggleGridMode() {
        gridModeState.value = !gridModeState.value
        sharedPreferences.edit {
            putBoolean("productListViewMode_isGrid", gridModeState.value)
        }
    }

    fun toggleFavorite(prod: ProductItemModel) = viewModelScope.launch {
        // Items without a backing product are ignored. The model's inFavorites flag, not the
        // repository, decides whether to delete or add.
        val product = prod.productItem ?: return@launch
        with (userRepository) {
            when (prod.inFavorites) {
                true -> deleteFromFavorites(product)
                else -> addToFavorites(product)
            }
        }
    }

    fun toggleCart(prod: ProductItemModel) = viewModelScope.launch {
        val product = prod.productItem ?: return@launch
        with (userRepository) {
            try {
                when (prod.inCart) {
                    true -> deleteFromCart(product)
                    else -> addToCart(product)
                }
            } catch (e: Exception) {
                // Cart failures are logged here and do not propagate out of the launched
                // coroutine.
                AppLogger.logError(e)
            }
        }
    }
}
