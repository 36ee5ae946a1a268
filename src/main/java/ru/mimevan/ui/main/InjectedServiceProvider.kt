/*
 * Supplies an InjectedService by delegating to injectedTypeProvider, so every invoke looks it up
 * in the component's Koin scope with the stored qualifier and parameters.
 */
package ru.mimevan.ui.main

import android.content.ComponentCallbacks
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import services.InjectedService

internal class InjectedServiceProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> InjectedService by injectedTypeProvider(
        callbacks, qualifier, parameters
    )
