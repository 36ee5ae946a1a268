/*
 * Supplies a ViewModelProvider.Factory on demand: each invoke reads the activity's Koin scope and
 * wraps it, with the stored qualifier and parameters, in a new KoinViewModelFactory.
 */
@file:OptIn(KoinInternalApi::class)

package ru.mimevan.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.factory.KoinViewModelFactory
import app.profile.ProfileViewModel

internal class ActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val scope = activity.getKoinScope()
        // The factory is bound to ProfileViewModel, and the qualifier and parameters reach Koin
        // unchanged.
        return KoinViewModelFactory(ProfileViewModel::class, scope, qualifier, parameters)
    }
}
