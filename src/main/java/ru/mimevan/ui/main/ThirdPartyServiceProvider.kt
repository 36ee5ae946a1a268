/*
 * Supplies the Json instance by delegating to injectedTypeProvider, so each invoke queries the
 * component's Koin scope with the stored qualifier and parameters.
 */
package ru.mimevan.ui.main

import android.content.ComponentCallbacks
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ThirdPartyServiceProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> Json by injectedTypeProvider(
        callbacks, qualifier, parameters
    )
