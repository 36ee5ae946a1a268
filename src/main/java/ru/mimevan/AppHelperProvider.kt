/*
 * Resolves a ShopTracker from the given component's Koin container, passing the optional qualifier
 * and parameters through. App passes null for both.
 */
package ru.mimevan

import app.tracking.ShopTracker
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AppHelperProvider(
    private val koinHolder: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ShopTracker {
    override fun invoke(): ShopTracker =
        koinHolder.getKoin()
            .get(ShopTracker::class, qualifier, parameters)
}
