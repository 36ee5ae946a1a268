/*
 * Loads the brand list from WebService once, when the view model is created, and publishes the
 * result as a BrandsState through LiveData. Each load emits Loading and then either Loaded or
 * Error. It also forwards brand selections to the app's analytics helper.
 */
package ru.mimevan.ui.allBrands

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.navigation.ProductFilters
import ru.mimevan.App
import ru.mimevan.data.AllBrandsResponse
import ru.mimevan.data.HttpError
import ru.mimevan.data.WebService
import ru.mimevan.util.WebResult

internal class BrandsViewModel(
    private val api: WebService
) : ViewModel() {

    sealed class BrandsState {

        class Loaded(val brands: List<AllBrandsResponse.Brand>) : BrandsState()

        object Loading : BrandsState()

        class Error(val throwable: Throwable) : BrandsState()
    }

    private val _state = MutableLiveData<BrandsState>()

    val state: LiveData<BrandsState>
        get() = _state

    /**
     * Runs in viewModelScope, so the request is cancelled when the view model is cleared. A
     * Failure becomes an HttpError carrying its status code, and a NetworkError passes its
     * exception through.
     */
    private fun loadBrands() {
        viewModelScope.launch {
            _state.value = BrandsState.Loading
            val result = api.getBrandList()
            when {
                result is WebResult.Failure -> {
                    _state.value = BrandsState.Error(HttpError(result.statusCode))
                }
                result is WebResult.NetworkError -> {
                    _state.value = BrandsState.Error(result.e)
                }
                result is WebResult.Success -> {
                    _state.value = BrandsState.Loaded(result.data.brands)
                }
            }
        }
    }

    /**
     * This block comes after the _state declaration, so _state is already initialised when
     * loadBrands writes to it.
     */
    init {
        loadBrands()
    }

    fun trackBrandSelected(item: AllBrandsResponse.Brand) {
        // Reports the brand's id and name with empty product filters.
        App.appsFlyerHelper.trackBrand(item.id, item.name, ProductFilters.empty())
    }
}
