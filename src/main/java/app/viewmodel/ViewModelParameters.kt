/*
 * Holds the inputs that createFactory reads to build a view model. Whether extras and parameters
 * are both non-null decides which factory it uses.
 */
package app.viewmodel

import androidx.lifecycle.ViewModelStoreOwner
import mg.Qualifier
import n4.CreationExtrasHolder
import xe.ModelClass

class ViewModelParameters(
    val clazz: ModelClass<*>,
    val scope: Qualifier?,
    val parameters: (() -> Any)?,
    val ownerProducer: (() -> ViewModelStoreOwner)?,
    val viewModelStoreOwner: ViewModelStoreOwner,
    val extras: CreationExtrasHolder?
)
