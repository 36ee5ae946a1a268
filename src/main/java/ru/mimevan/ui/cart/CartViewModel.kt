/*
 * Holds the cart screen's state: the cart is fetched from UserRepository, each product is marked
 * with whether it is in favorites, and the result is published as LiveData of loading, success or
 * error states. Every emission of the repository's raw favorites reloads the cart, but
 * MediatorLiveData only listens to that source while state has an active observer. Each cart
 * change launches a coroutine that raises the loading flag, calls the repository, then calls
 * loadCart so the displayed cart reflects the change. The current promoCode is sent with every
 * reload. Failures become one-shot error events, and moving the cart into the last order emits the
 * new order on events.
 */
package ru.mimevan.ui.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.analytics.AnalyticsTracker
import app.network.NetworkChecker

import logging.AppLogger

import java.io.IOException

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import ru.mimevan.App
import ru.mimevan.data.UserRepository
import ru.mimevan.data.cart.MoveCartToLastOrderRequest
import ru.mimevan.data.ordering.AcceptedOrder
import ru.mimevan.data.ordering.OrderingService
import ru.mimevan.model.Catalog
import ru.mimevan.model.LastOrderForAdding
import ru.mimevan.model.PromoCode
import ru.mimevan.model.RawFavorites
import ru.mimevan.model.isLoggedIn
import ru.mimevan.model.product.ProductInCart
import ru.mimevan.util.SingleEvent

/**
 * Every repository and ordering call runs in viewModelScope, whose coroutines are cancelled when
 * the ViewModel is cleared.
 */
class CartViewModel(
    private val userRepository: UserRepository,
    private val orderingService: OrderingService,
    private val analyticsTracker: AnalyticsTracker,
) : ViewModel() {

    companion object {
        /**
         * Wraps a cart line with its favorite flag; loadCart builds every ProductVo through here.
         */
        private fun create(product: ProductInCart, isInFavorites: Boolean) = ProductVo(product, isInFavorites)
    }

    /**
     * Starts as LoadingState and is replaced by SuccessState or ErrorState on each load; the
     * favorites source added in init is what triggers the first load.
     */
    private val cartState: MediatorLiveData<CartState> = MediatorLiveData()
    private val errorEvents: MutableLiveData<SingleEvent<String>> = MutableLiveData()
    private val isLoggedInFlow: Flow<Boolean>
    private val loadingState: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * With extraBufferCapacity 1 and DROP_OLDEST, tryEmit never suspends or fails, but a
     * SharedFlow without replay drops values emitted while nobody collects.
     */
    private val mutableEvents = MutableSharedFlow<Pair<Long, AcceptedOrder>>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Makes analytics report the cart only once per ViewModel, on the first load that returns at
     * least one product.
     */
    private var cartSynced = false
    /**
     * Stays null until rawFavorites first emits; until then every product is shown as not in
     * favorites.
     */
    private var favorites: RawFavorites? = null
    /**
     * Set only through applyPromoCode and passed to getDetailedCart on each reload.
     */
    var promoCode = ""
        private set

    init {
        this.isLoggedInFlow = this.userRepository.userInfoFlow.map { value -> value.isLoggedIn() }
        this.loadingState.value = false
        this.cartState.addSource(
            this.userRepository.rawFavorites,
            { rawFavorites ->
                this.favorites = rawFavorites
                // Reloads without LoadingState, so a cart already on screen stays visible while
                // favorites change.
                loadCart(false)
            }
        )
        this.cartState.value = CartState.LoadingState
    }

    /**
     * Performs the shared reload: showLoading only decides whether LoadingState is shown first;
     * the fetch itself always runs in a new coroutine, so callers return before the result
     * arrives.
     */
    private fun loadCart(showLoading: Boolean) {
        if (showLoading) {
            this.cartState.value = CartState.LoadingState
        }
        // With no network nothing is launched and the state becomes ErrorState.
        if (NetworkChecker.isNetworkAvailable()) {
            viewModelScope.launch {
                try {
                    val cart = this@CartViewModel.userRepository.getDetailedCart(this@CartViewModel.promoCode)
                    // Rebuilds the pre-discount total, e.g. amountWithDiscount 1500 plus
                    // amountDiscount 300 gives 1800.
                    val priceWithoutDisc = cart.amountWithDiscount + cart.amountDiscount
                    // Free delivery is switched off regardless of the amount
                    val freeDelivery = false && cart.amountWithDiscount > 2000f
                    val productVOs = ArrayList<ProductVo>()
                    for (item in cart.products) {
                        // A null favorites value makes the comparison false, so the product is
                        // shown as not in favorites.
                        productVOs.add(create(item, favorites?.isProductFavorite(item) == true))
                    }
                    val bonusPoints = cart.bonusPoints.toInt()
                    cartState.value = CartState.SuccessState(
                        CartVO(
                            productsCount = cart.productsCount,
                            priceWithoutDisc = priceWithoutDisc,
                            disc = cart.amountDiscount,
                            freeDelivery = freeDelivery,
                            products = productVOs,
                            promo = cart.promoCode,
                            bonusPoints = bonusPoints,
                            lastOrderForAdding = cart.lastOrderForAdding
                        )
                    )
                    // The flag is only set after a non-empty cart, so empty loads before that do
                    // not use up the single analytics call.
                    if (cart.products.isNotEmpty() && !cartSynced) {
                        analyticsTracker.onCartUpdated(cart)
                        cartSynced = true
                    }
                } catch (e: Exception) {
                    AppLogger.logError(e)
                    cartState.value = CartState.ErrorState(e)
                    errorEvents.value = SingleEvent(e.toString())
                }
            }
        } else {
            val e = IOException("No network connection")
            cartState.value = CartState.ErrorState(e)
            errorEvents.value = SingleEvent(e.toString())
        }
    }

    /**
     * Read-only view of mutableEvents; each pair is the order id and the accepted order page
     * loaded for it.
     */
    val events: SharedFlow<Pair<Long, AcceptedOrder>> = mutableEvents.asSharedFlow()

    val errors: LiveData<SingleEvent<String>>
        get() = errorEvents

    val state: LiveData<CartState>
        get() = cartState

    val loading: LiveData<Boolean>
        get() = loadingState

    /**
     * Does not touch loading or cart state; the cart only changes if the repository's rawFavorites
     * then emits and the mediator source reloads it.
     */
    fun addToFavorites(product: ProductVo) {
        viewModelScope.launch {
            userRepository.addToFavorites(
                product.product.id,
                product.product.color_id,
                product.product.size_id,
                0L,
                product.product.price,
                product.product.old_price,
                product.product.toString()
            )
        }
    }

    fun moveCartToLastOrder() {
        // Does nothing unless a cart has loaded and the server offered a last order to add to.
        val successState = state.value as? CartState.SuccessState ?: return
        val lastOrderForAdding = successState.cart.lastOrderForAdding ?: return
        // City info is read once, before the coroutine starts, so a city change during the request
        // does not affect it.
        val cityInfo = userRepository.lastHostCityFlow.value
        val cartVO = (cartState.value as? CartState.SuccessState)?.cart ?: return
        viewModelScope.launch {
            try {
                loadingState.value = true
                // Sends every product of the displayed cart snapshot with its count, color, size,
                // id and defective id.
                val orderId = orderingService.moveProductsToLastOrder(
                    lastOrderForAdding.orderId ?: "-1",
                    cityInfo.code,
                    cityInfo.regionCode,
                    cartVO.products.map { product ->
                        MoveCartToLastOrderRequest.Item(
                            product.product.count,
                            product.product.color_id,
                            product.product.size_id,
                            product.product.id,
                            product.product.defective_id
                        )
                    }
                )
                // A null order id or a null order page skips the event but still reloads the cart.
                orderId?.let {
                    orderingService.loadAcceptedOrderPage(orderId, true)?.let { order ->
                        mutableEvents.tryEmit(Pair(orderId, order))
                    }
                }
                // loadCart launches its own coroutine and returns at once, so loading is cleared
                // before the refreshed cart arrives, and failures of that reload come through
                // loadCart's own ErrorState and errors.
                loadCart(false)
            } catch (e: Exception) {
                AppLogger.logError(e)
                errorEvents.value = SingleEvent(e.toString())
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * Same pattern as the other cart edits: the loading flag is held only while the repository
     * call runs; a failure skips the reload and reports through errors only, leaving the current
     * cart state in place.
     */
    fun changeItemColor(product: ProductVo, color: ProductInCart.Color) {
        viewModelScope.launch {
            try {
                loadingState.value = true
                userRepository.changeItemColorInCart(product.product, color)
                loadCart(false)
            } catch (e: Exception) {
                AppLogger.logError(e)
                errorEvents.value = SingleEvent(e.toString())
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * Follows the same loading, edit, reload and error steps as changeItemColor.
     */
    fun changeItemCount(product: ProductVo, count: Int) {
        viewModelScope.launch {
            try {
                loadingState.value = true
                userRepository.changeItemCountInCart(product.product, count)
                loadCart(false)
            } catch (e: Exception) {
                AppLogger.logError(e)
                errorEvents.value = SingleEvent(e.toString())
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * Follows the same loading, edit, reload and error steps as changeItemColor.
     */
    fun changeItemSize(product: ProductVo, size: ProductInCart.Size) {
        viewModelScope.launch {
            try {
                loadingState.value = true
                userRepository.changeItemSizeInCart(product.product, size)
                loadCart(false)
            } catch (e: Exception) {
                AppLogger.logError(e)
                errorEvents.value = SingleEvent(e.toString())
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * Follows the same steps; the reload that follows shows whatever the server returns for the
     * emptied cart.
     */
    fun clearCart() {
        viewModelScope.launch {
            try {
                loadingState.value = true
                userRepository.clearCart()
                loadCart(false)
            } catch (e: Exception) {
                AppLogger.logError(e)
                errorEvents.value = SingleEvent(e.toString())
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * Follows the same loading, edit, reload and error steps as changeItemColor.
     */
    fun deleteFromCart(product: ProductVo) {
        viewModelScope.launch {
            try {
                loadingState.value = true
                userRepository.deleteFromCart(product.product)
                loadCart(false)
            } catch (e: Exception) {
                AppLogger.logError(e)
                errorEvents.value = SingleEvent(e.toString())
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * Only tracks a product still found in the displayed cart; otherwise nothing happens.
     */
    fun openProductInCatalog(vo: ProductVo) {
        val successState = cartState.value as? CartState.SuccessState ?: return
        val index = successState.cart.products.indexOfFirst { it.product == vo.product }
        if (index >= 0) {
            // A positive defective_id selects the defected catalog, e.g. 0 gives MAIN and 7 gives
            // DEFECTED.
            val catalog = if (vo.product.defective_id > 0) {
                Catalog.DEFECTED
            } else {
                Catalog.MAIN
            }
            App.appsFlyerHelper.trackProductOpened(vo.product.id,
                vo.product.color_id,
                vo.product.size_id,
                catalog)
        }
    }

    /**
     * Runs without a coroutine: loadCart only launches the fetch, so loading goes true and back to
     * false within this call, and fetch failures arrive through loadCart's ErrorState and errors.
     */
    fun applyPromoCode(promo: String) {
        try {
            loadingState.value = true
            promoCode = promo
            loadCart(false)
        } catch (e: Exception) {
            AppLogger.logError(e)
            errorEvents.value = SingleEvent(e.toString())
        } finally {
            loadingState.value = false
        }
    }

    fun reloadCart() {
        // The only caller that passes true, so a manual reload shows LoadingState before the
        // result.
        loadCart(true)
    }

    override fun onCleared() {
        // Detaches the favorites source so later emissions no longer trigger loadCart.
        cartState.removeSource(this.userRepository.rawFavorites)
    }

    /**
     * Display model built in loadCart; priceWithoutDisc is the sum of the discounted amount and
     * the discount.
     */
    data class CartVO(
        val productsCount: Int,
        val priceWithoutDisc: Float,
        val disc: Float,
        val freeDelivery: Boolean,
        val products: List<ProductVo>,
        val promo: PromoCode,
        val bonusPoints: Int,
        val lastOrderForAdding: LastOrderForAdding?
    )

    data class ProductVo(val product: ProductInCart, val isInFavorites: Boolean)

    /**
     * Exactly one of these three cases is held by state at a time.
     */
    sealed class CartState {
        class ErrorState(val exception: Exception) : CartState()
        class SuccessState(val cart: CartVO) : CartState()

        object LoadingState : CartState()
    }
}
