/*
 * Keeps the favorites screen's state: a list of favorite products, each tagged with whether it is
 * in the cart, loaded with the current filter JSON. The cart comes from the repository's cart flow
 * through the state mediator and is only stored, never published. The items list is set by each
 * successful load and reused for sharing. Every change (remove, clear, add to cart, new filters)
 * reloads through refresh, and load failures go out as single events.
 */
package app.favorites

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.api.data.FilterResponse2

import kotlinx.coroutines.launch

import ru.mimevan.data.AddProductEntry
import ru.mimevan.data.UserRepository
import ru.mimevan.model.FavoriteProduct
import ru.mimevan.model.RawCart
import ru.mimevan.util.DeviceUtils
import ru.mimevan.util.SingleEvent
import ru.mimevan.util.longToast

class FavoritesViewModel(private val repository: UserRepository) : ViewModel() {

    /**
     * Last cart seen from the cart flow; null until the first value arrives, so an earlier load
     * marks every entry as not in the cart.
     */
    private var cart: RawCart? = null
    private val state = MediatorLiveData<FavoritesState>()
    private var filtersJson = "{}"
    private var items = listOf<Entry>()
    private val messages = MutableLiveData<Any>()
    private val events = MutableLiveData<SingleEvent<Exception>>()

    init {
        val cartSource = repository.rawCartFlow.asLiveData()
        // The mediator only collects this source while the state has an active observer.
        state.addSource(cartSource) {
            cart = it
        }
        refresh()
    }

    fun refresh(showLoading: Boolean = true) {
        if (showLoading) {
            // With showLoading false the screen keeps its current state until the load ends.
            state.value = FavoritesState.Refreshing
        }
        viewModelScope.launch {
            try {
                val response = repository.fetchDetailedFavorites(filtersJson)
                items = response.list.map {
                    Entry(it, cart?.isProductInCart(it) ?: false)
                }
                state.value = FavoritesState.Loaded(
                    items, response.activeFilters, repository.userInfoFlow.value.authData?.isRegular == true
                )
            } catch (e: Exception) {
                events.value = SingleEvent(e)
            }
        }
    }

    fun removeFavorite(item: FavoriteProduct) {
        viewModelScope.launch {
            repository.deleteFromFavorites(listOf(item))
            refresh(false)
        }
    }

    fun shareFavorites(activity: Activity) {
        if (items.isNotEmpty()) {
            DeviceUtils.shareProducts(activity, items.map { it.product })
        } else {
            // items is empty both before the first successful load and when the last load found no
            // favorites.
            activity.longToast(R.string.no_favorites2)
        }
    }

    fun getState(): LiveData<FavoritesState> = state

    fun addToCart(entry: Entry) {
        entry.product
        viewModelScope.launch {
            val addEntries = listOf(
                AddProductEntry(
                    entry.product.id,
                    entry.product.price,
                    entry.product.oldPrice,
                    entry.product.colorId,
                    entry.product.sizeId
                )
            )
            try {
                repository.addToCart(addEntries)
                refresh(false)
            } catch (e: Exception) {
                events.value = SingleEvent(e)
            }
        }
    }

    fun clearFavorites() {
        viewModelScope.launch {
            repository.clearFavorites()
            refresh(false)
        }
    }

    fun applyFilters(filtersJson: String) {
        this.filtersJson = filtersJson
        // Loading is set here and refresh is called with false so that Refreshing does not replace
        // it.
        state.value = FavoritesState.Loading
        refresh(false)
    }

    fun getEvents(): LiveData<SingleEvent<Exception>> = events

    sealed class FavoritesState {
        object Refreshing : FavoritesState()
        object Loading : FavoritesState()
        /**
         * isRegularUser is true only when the user info has auth data whose isRegular is true.
         */
        class Loaded(
            val list: List<Entry>,
            val filters: FilterResponse2?,
            val isRegularUser: Boolean
        ) : FavoritesState()
    }

    data class Entry(
        val product: FavoriteProduct,
        val isInBasket: Boolean
    )
}
