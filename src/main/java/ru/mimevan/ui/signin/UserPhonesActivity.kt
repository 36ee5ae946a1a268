/*
 * Shows the server's phone-update page in a WebView and turns that page's completion message into
 * an app sign-in. setupWebView loads the page with the common query string and exposes JsBridge to
 * its script. The script calls postMessage, which parses the JSON message and, for an
 * authorization or registration completion, passes the tokens to signIn. signIn checks that the
 * WebView is on the page's scheme and host, stores the tokens through UserRepository, reports to
 * ShopTracker and closes the activity. Back navigation walks the WebView history before leaving
 * the screen.
 */
package ru.mimevan.ui.signin

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import bootstrap.AppBootstrap
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.BaseActivity
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import org.koin.android.ext.android.inject
import ru.mimevan.data.Net
import ru.mimevan.data.UserRepository
import app.tracking.ShopTracker
import timber.log.Timber

class UserPhonesActivity : BaseActivity() {

    private val shopTracker: ShopTracker by inject()
    private val userRepository: UserRepository by inject()

    private val json by lazy { Json { ignoreUnknownKeys = true } }

    /**
     * Also serves as the reference for the origin check in isPageOrigin.
     */
    private val pageUrl = "${AppBootstrap.endpoint}/api/v1/raw/user/phone-update/webview"

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val progressView by lazy { findViewById<View>(R.id.progress) }
    private val webView by lazy { findViewById<WebView>(R.id.webView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_webview)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back)
        supportActionBar?.setTitle(R.string.app_name)
        setupWebView()
        setProgressVisible(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Goes through the WebView history first, so Up may step back a page instead of
            // closing; the super result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item)
    }

    private fun signIn(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long
    ) {
        // lifecycleScope runs on the main thread, which is where webView.url must be read. The
        // bridge call itself arrives on a WebView background thread.
        lifecycleScope.launch {
            // Tokens are accepted only while the loaded page matches pageUrl's scheme and host.
            if (!isPageOrigin(webView.url)) {
                Timber.d("Ignoring auth message from ${webView.url}")
                return@launch
            }
            try {
                setProgressVisible(true)
                userRepository.signIn(
                    accessToken = accessToken,
                    refreshToken = refreshToken,
                    expiresIn = expiresIn
                )
                shopTracker.authorizeCustomer()
                // The activity closes only when both calls succeed. On failure the error is logged
                // and the page stays open.
                finish()
            } catch (t: Throwable) {
                Timber.e(t, "Cannot auth!!!")
            } finally {
                setProgressVisible(false)
            }
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        progressView.isVisible = visible
    }

    private fun isPageOrigin(url: String?): Boolean {
        val uri = url?.let { Uri.parse(it) } ?: return false
        val expected = Uri.parse(pageUrl)
        return uri.scheme == expected.scheme && uri.host != null && uri.host == expected.host
    }

    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Timber.d("onPageFinished $url")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Timber.d("onPageStarted $url")
            }
        }
        webView.webChromeClient = WebChromeClient()
        // The page's script reaches postMessage under the global name totDevice.
        webView.addJavascriptInterface(JsBridge(), "totDevice")
        val commonUrlQuery = Net.getCommonUrlQuery()
        // The common query is appended after "?" with no check for an existing query on pageUrl.
        webView.loadUrl("${pageUrl}?${commonUrlQuery}")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed()
        }
    }

    inner class JsBridge {
        @JavascriptInterface
        fun postMessage(message: String?, data: String?): Boolean {
            Timber.d("postMessage: $json $data")
            val result = try {
                // Only a flat object whose values are all primitives decodes. A nested object,
                // null or malformed text yields an empty map, which matches no action.
                json
                    .decodeFromString<Map<String, JsonPrimitive>>(message!!)
            } catch (t: Throwable) {
                emptyMap()
            }
            val actionType = result["action_type"]?.content
            when (actionType) {
                "authorization_complete", "registration_complete" -> {
                    val accessToken = result["access_token"]!!.content
                    val refreshToken = result["refresh_token"]!!.content
                    // A JSON string "3600" or a number 3600 both give content "3600", which
                    // becomes 3600L.
                    val expiresIn = result["expires_in"]!!.content.toLong()
                    signIn(
                        accessToken = accessToken,
                        refreshToken = refreshToken,
                        expiresIn = expiresIn,
                    )
                }
            }
            // Always reports false to the script, whatever the message did.
            return false
        }
    }
}
