package ru.mimevan.data

import ru.mimevan.model.UserInfo2

/**
 * Sign-in outcome: Success holds a UserInfo2, Error holds the thrown cause.
 */
sealed class SignInResult {

    class Success(
            val userInfo: UserInfo2
    ) : SignInResult()

    class Error(
            val th: Throwable
    ) : SignInResult()
}
