/*
 * Lets a ViewModelProvider build view models by fetching them from a Scope using the class, scope
 * and owner producer in ViewModelParameters; modelClass is not consulted.
 */
package app.viewmodel3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.scope.Scope
import app.viewmodel.ViewModelParameters

class ScopedViewModelFactory(
    val scope: Scope,
    val parameters: ViewModelParameters
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return scope.get(
            parameters.clazz,
            parameters.scope,
            parameters.ownerProducer
        ) as T
    }

}
