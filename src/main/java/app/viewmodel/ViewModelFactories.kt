/*
 * Picks the factory for a holder: s0_2 only when extras and parameters are both non-null,
 * otherwise ScopedViewModelFactory, even when just one is set.
 */
package app.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.s0_2
import cg.ScopedViewModelFactory
import og.ViewModelStoreHolder

fun ViewModelStoreHolder.createFactory(viewModelParameters: ViewModelParameters): ViewModelProvider.Factory {
    return if (viewModelParameters.extras != null && viewModelParameters.parameters != null) {
        s0_2(this, viewModelParameters)
    } else {
        ScopedViewModelFactory(this, viewModelParameters)
    }
}
