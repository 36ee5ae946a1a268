/*
 * Supplies a WebService by delegating to injectedTypeProvider, so the lookup in the component's
 * Koin scope happens on each invoke with the stored qualifier and parameters.
 */
package ru.mimevan.ui.main

import android.content.ComponentCallbacks
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import ru.mimevan.data.WebService

internal class WebServiceProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> WebService by injectedTypeProvider(
        callbacks, qualifier, parameters
    )
