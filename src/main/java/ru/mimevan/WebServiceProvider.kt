/*
 * Resolves the WebService from the given component's Koin container, passing the optional
 * qualifier and parameters. App calls it from a lazy property, with null for both.
 */
package ru.mimevan

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import ru.mimevan.data.WebService

class WebServiceProvider(
    private val koinHolder: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> WebService {
    override fun invoke(): WebService =
        koinHolder.getKoin()
            .get(WebService::class, qualifier, parameters)
}
