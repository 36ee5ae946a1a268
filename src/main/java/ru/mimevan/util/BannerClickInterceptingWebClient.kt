/*
 * Intercepts WebView navigations and treats each URL with a host as a banner tap. Its
 * mapi_parameters query value is URL-decoded, Base64-decoded and parsed as JSON into a BannerNew,
 * which is queued on a channel. A flow collected in the main scope debounces the queue and passes
 * each remaining banner to handleBanner. Both shouldOverrideUrlLoading overloads route to
 * handleUri, whose result tells the WebView whether the load was consumed.
 */
package ru.mimevan.util

import android.annotation.TargetApi
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

import logging.AppLogger

import kotlinx.serialization.json.Json

import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.MainScope

import ru.mimevan.data.homePage.BannerNew

import kotlin.text.Charsets

import app.notification.handleBanner

/**
 * Banner taps are taken out of the page navigation and open the banner's target instead of being loaded.
 */
open class BannerClickInterceptingWebClient(
    private val jsonParser: Json,
) : WebViewClient() {

    /**
     * The collector started in init runs in this scope on the main dispatcher.
     */
    private val scope = MainScope()

    /**
     * With this capacity, trySend from handleUri never waits for the collector.
     */
    private val channel: Channel<BannerNew> = Channel(
        capacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST)

    init {
        // Taps arriving within 150 ms of each other are collapsed before opening, so rapid
        // repeat clicks do not open the target twice.
        channel
            .receiveAsFlow()
            .debounce(150)
            .onEach { bannerNew ->
                bannerNew.handleBanner()
            }
            .launchIn(scope)
    }

    open fun handleUri(url: Uri): Boolean {
        // URLs without a host are not consumed, so the WebView loads them normally.
        if (url.host == null) return false
        // Any exception while decoding or parsing is logged and returns false, letting the
        // navigation proceed.
        return try {
            val base64Json = url.getQueryParameter("mapi_parameters")
            val decodedParams = Uri.decode(base64Json)
            val byteArray = Base64.decode(decodedParams, Base64.NO_WRAP)
            val jsonString = String(byteArray, Charsets.UTF_8)
            val banner = jsonParser.decodeFromString(BannerNew.serializer(), jsonString)
            channel.trySend(banner)

            // The load is consumed right away, although the banner opens only after the debounce.
            true
        } catch (e: Exception) {
            AppLogger.logger.log(e.toString())
            false
        }
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String
    ): Boolean {
        val uri = Uri.parse(url)
        return handleUri(uri)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        return handleUri(request.url)
    }
}
