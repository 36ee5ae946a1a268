package ru.mimevan.ui.main

import kotlinx.coroutines.CoroutineScope

// Синхронный сетевой вызов — должен идти вне UI-потока.
internal class FetchLastVersion(private val base: MainActivityBase) {
    /**
     * Blocks until the response arrives, and throws if the response body is null.
     */
    suspend operator fun invoke(scope: CoroutineScope) =
        MainActivityBase.getWebService(base).getLastVersion().execute().body()!!
}
