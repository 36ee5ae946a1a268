/*
 * Serves as the initializer of BaseContactsActivity's lazy repository field, so it runs only when
 * that field is first read.
 */
package ru.mimevan.ui.personalData

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import ru.mimevan.data.UserRepository

// Resolves the UserRepository from the component's dependency scope.
class RepositoryProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: Function0<*>?
) : () -> UserRepository {
    /**
     * Both qualifier and parameters may be null, and BaseContactsActivity passes null for both,
     * which requests the plain unqualified binding.
     */
    override operator fun invoke(): UserRepository =
        callbacks.getKoin().get(UserRepository::class, qualifier, parameters as ParametersDefinition?)
}
