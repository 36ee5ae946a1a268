package com.tallebex.mimevan.android.ui.reviews

import android.content.ComponentCallbacks

import ru.mimevan.data.UserRepository

/**
 * Looks up UserRepository on each call with the given qualifier and parameters, from the container
 * reached through the component callbacks.
 */
class UserRepositoryProvider (
        private val _componentCallbacks: ComponentCallbacks, private val qualifier: mg.a_2?, private val parameters: (() -> Any?)?
) : () -> UserRepository {
    override fun invoke(): UserRepository {
        return wf.a_2.a(_componentCallbacks).g(UserRepository::class, qualifier, parameters)
    }
}
