/*
 * Exposes profile data from the user repository to the UI: user info, cart and favorites counts,
 * balance and last host city, plus sign-out and saving the city. Most values are read through to
 * the repository on each access. Only the last host city LiveData is created once, lazily, on
 * first use.
 */
package app.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ru.mimevan.data.UserContactsResponse
import ru.mimevan.data.UserRepository
import ru.mimevan.model.CityInfo
import ru.mimevan.model.hasSuccessfulOrders
import ru.mimevan.model.isLoggedIn

class ProfileViewModel(private val userRepository: UserRepository) : ViewModel() {

    val userInfo
        get() = userRepository.userInfo

    val cartItemsCount
        get() = userRepository.cartItemsCount

    val favoritesCount
        get() = userRepository.favoritesCount

    /**
     * Each read builds a new flow, and nothing runs until it is collected.
     */
    val balanceFlow: Flow<Double?>
        get() = BalanceFlow(userRepository.contacts)

    private val lastHostCityLiveData: LiveData<CityInfo?> by lazy {
        userRepository.lastHostCityFlow.asLiveData()
    }

    val lastHostCity: LiveData<CityInfo?>
        get() = lastHostCityLiveData

    // Emits the available balance for every contacts update, or null when there is none.
    private class BalanceFlow(
        private val source: Flow<UserContactsResponse?>
    ) : Flow<Double?> {

        override suspend fun collect(collector: FlowCollector<Double?>) {
            source.collect { response ->
                collector.emit(response?.balance?.available)
            }
        }
    }

    fun hasSuccessfulOrders(): Boolean {
        // Returns false while user info has no value yet.
        val info = userInfo.value ?: return false
        return info.hasSuccessfulOrders
    }

    fun isLoggedIn(): Boolean {
        return userRepository.userInfoFlow.value.isLoggedIn()
    }

    fun signOut() {
        // Sign-out runs in viewModelScope, so it is cancelled if the view model is cleared.
        viewModelScope.launch {
            userRepository.signOut()
        }
    }

    fun setLastHostCity(cityInfo: CityInfo) {
        userRepository.saveLastHostCity(cityInfo)
    }

}
