/*
 * A function object that looks up UserRepository in the Koin container reached through the given
 * ComponentCallbacks, with the stored qualifier and parameters. It can be passed wherever a () ->
 * UserRepository is expected.
 */
package com.tallebex.mimevan.android.ui.reviews

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import ru.mimevan.data.UserRepository

class UserRepositoryProvider (
        private val componentCallbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?
) : () -> UserRepository {
    override fun invoke(): UserRepository {
        // Each call does a fresh lookup; whether the same instance comes back depends on the Koin
        // definition.
        return componentCallbacks.getKoin().get(UserRepository::class, qualifier, parameters)
    }
}
