package com.tallebex.mimevan.android.ui.reviews

import android.content.ComponentCallbacks

import ru.mimevan.data.ProductRepository

/**
 * Looks up ProductRepository on each call with the given qualifier and parameters, from the
 * container reached through the component callbacks.
 */
class ProductRepositoryProvider (
        private val _componentCallbacks: ComponentCallbacks, private val qualifier: mg.a_2?, private val parameters: (() -> Any?)?
) : () -> ProductRepository {
    override fun invoke(): ProductRepository {
        return wf.a_2.a(_componentCallbacks).g(ProductRepository::class, qualifier, parameters)
    }
}
