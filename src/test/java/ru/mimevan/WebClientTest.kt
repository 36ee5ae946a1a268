/*
 * Checks how the app's web client, rebuilt by restarting Koin through AppBootstrap, reports a
 * server that answers 404 and a port where nothing listens. Each test changes the shop.endpoint
 * property, and tearDown puts it back to the shared server for later tests.
 */
package ru.mimevan

import bootstrap.AppBootstrap
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.mimevan.data.ProductCommonParameters
import ru.mimevan.data.WebServiceMobileNew
import ru.mimevan.data.homePage.HomePageRepository
import ru.mimevan.util.WebResult

/** The web client that App's Koin modules build: its answers for a refusing server and for no server. */
@RunWith(RobolectricTestRunner::class)
class WebClientTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    /** Starts the app's Koin again with the web client pointed at [endpoint]. */
    private fun restartAt(endpoint: String) {
        // Set before init, which builds the web client from this property, and Koin is stopped
        // first since App.onCreate has already started it.
        System.setProperty("shop.endpoint", endpoint)
        stopKoin()
        AppBootstrap.init(app)
    }

    @After fun tearDown() {
        stopKoin()
        System.setProperty("shop.endpoint", ShopHost.server.baseUrl())
    }

    @Test fun commonParametersFallBackToTheDefaultsWhenTheServerRefuses() {
        // A non-default value first, so the assertion proves the fetch reset it rather than found
        // it unchanged.
        App.commonParameters = ProductCommonParameters(1, "from an earlier fetch")
        restartAt(ShopHost.server.baseUrl() + "/nowhere")
        runBlocking { app.fetchCommonParameters() }
        assertEquals(App.defaultParameters, App.commonParameters)
    }

    @Test fun webResultsTellAnErrorAnswerFromANetworkError() {
        restartAt(ShopHost.server.baseUrl() + "/nowhere")
        val failure = runCatching { runBlocking { GlobalContext.get().get<HomePageRepository>().fetchBanners() } }
        assertEquals("Cannot load home page data. Code: 404", failure.exceptionOrNull()?.message)

        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        restartAt("http://127.0.0.1:$closedPort")
        val result = runBlocking { GlobalContext.get().get<WebServiceMobileNew>().getHomePage() }
        assertTrue(result.toString(), result is WebResult.NetworkError)
    }
}
