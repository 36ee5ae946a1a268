/*
 * Twice waits five seconds, then launches an unawaited user-info fetch.
 */
package ru.mimevan.data

import kotlinx.coroutines.delay

private suspend fun UserRepository.retryFetchUserInfo() {
    repeat(2) {
        delay(5000)
        fetchUserInfoAsync()
    }
}
