/*
 * Packs the view-model lookup inputs into ViewModelParameters and passes them, with the scope, to
 * createFactory.
 */
package app.viewmodel2

import androidx.lifecycle.b1_2
import androidx.lifecycle.x0_2
import app.model.Qualifier
import app.reflect.KClass
import app.viewmodel.ViewModelParameters
import app.viewmodel.createFactory
import n4.c_2
import og.Scope

/**
 * The owner also serves as savedStateRegistryOwner only when parameters is non-null and the owner
 * is a c_2; otherwise that field is null.
 */
internal fun createViewModelFactory(
    owner: b1_2,
    clazz: KClass<*>,
    qualifier: Qualifier?,
    ownerProducer: (() -> c_2)?,
    parameters: (() -> Any?)?,
    scope: Scope,
): x0_2.b_2 = createFactory(
    scope, ViewModelParameters(
        targetClass = clazz,
        qualifier = qualifier,
        parameters = parameters,
        ownerProducer = ownerProducer,
        viewModelStoreOwner = owner,
        savedStateRegistryOwner = if (parameters != null && owner is c_2) owner else null,
    )
)
