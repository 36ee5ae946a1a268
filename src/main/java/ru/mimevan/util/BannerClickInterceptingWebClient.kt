package ru.mimevan.util

import android.annotation.TargetApi
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import cf.e_2
import cf.f_2
import cf.i_2

import logging.AppLogger

import jf.a_2

import kotlinx.coroutines.flow.E
import kotlinx.coroutines.flow.j
import kotlinx.coroutines.flow.k
import kotlinx.coroutines.flow.z
import kotlinx.coroutines.o0_2

import ru.mimevan.data.homePage.BannerNew

import ze.c_2

import analytics.performActivate

/**
 * Banner taps are taken out of the page navigation and sent to analytics instead of being loaded.
 */
open class BannerClickInterceptingWebClient(
    private val jsonParser: a_2,
) : WebViewClient() {

    private val scope = o0_2.b()

    /**
     * With unbounded capacity and DROP_OLDEST, sending never suspends or fails, so the WebView
     * callback is never blocked.
     */
    private val channel: f_2<BannerNew> = i_2.b(
        capacity = Int.MAX_VALUE,
        onBufferOverflow = e_2.DROP_OLDEST)

    init {
        // Taps arriving within 150 ms of each other are collapsed before reporting, so rapid
        // repeat clicks are not counted twice.
        channel
            .j()
            .k(150)
            .E { bannerNew ->
                performActivate(bannerNew)
            }
            .z(scope)
    }

    open fun handleUri(url: Uri): Boolean {
        // A URI without a host is left for the WebView to load normally.
        if (url.host == null) return false
        return try {
            // The parameter is URL-encoded Base64 of a BannerNew JSON object; any decode or parse
            // failure falls to the catch and returns false.
            val base64Json = url.getQueryParameter("mapi_parameters")
            val decodedParams = Uri.decode(base64Json)
            val byteArray = Base64.decode(decodedParams, Base64.NO_WRAP)
            val jsonString = String(byteArray, c_2.b)
            val banner = jsonParser.b(BannerNew.serializer(), jsonString)
            channel.r(banner)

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
        // Both overloads share handleUri so older and newer platform callbacks behave the same.
        return handleUri(request.url)
    }
}
