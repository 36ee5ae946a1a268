/*
 * Supplies a HomePageRepository by delegating to injectedTypeProvider, so each invoke resolves it
 * from the component's Koin scope with the stored qualifier and parameters.
 */
package ru.mimevan.ui.main

import android.content.ComponentCallbacks
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import ru.mimevan.data.homePage.HomePageRepository

internal class HomePageRepositoryProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> HomePageRepository by injectedTypeProvider(
        callbacks, qualifier, parameters
    )
