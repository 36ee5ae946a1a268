package ru.mimevan.ui.personalData

import android.content.ComponentCallbacks
import mg.a_2
import ru.mimevan.data.UserRepository

// Resolves the UserRepository from the component's dependency scope.
class RepositoryProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: a_2?,
    private val parameters: Function0<*>?
) : () -> UserRepository {
    /**
     * A failed lookup or a wrong-typed result throws here, on first read of
     * BaseContactsActivity.repository, not at construction.
     */
    override operator fun invoke(): UserRepository =
        wf.a_2.a(callbacks).g(UserRepository::class, qualifier, parameters) as UserRepository
}
