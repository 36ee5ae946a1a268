/*
 * Hosts an external payment page in a WebView and turns its arrival at a return address into this
 * activity's result. createIntent packs the start address, and onCreate reads it back. The client
 * set in onCreate sends every navigation through both of its hooks to finishIfReturned, which
 * builds the result bundle and finishes. The back key and the up arrow are the other exits, and
 * they leave no result set.
 */
package ru.mimevan.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.BaseActivity

/**
 * The payment page of the bank in a web view. When the page goes to its return address, the one
 * whose query carries "success", the screen closes with RESULT_OK and that query's parameters as
 * strings in the "result_bundle" extra ("success" is "true" for a payment made). Leaving earlier
 * gives RESULT_CANCELED.
 */
class OnlinePaymentActivity : BaseActivity() {

    companion object {
        /**
         * Key of the start address; createIntent writes it and onCreate reads it.
         */
        private const val EXTRA_URL = "url"
        private const val RESULT_BUNDLE = "result_bundle"
        private const val SUCCESS_KEY = "success"

        fun createIntent(context: Context, url: String): Intent =
            Intent(context, OnlinePaymentActivity::class.java).putExtra(EXTRA_URL, url)
    }

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.action_payment)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the return address, so the screen
            // closes without showing it.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                finishIfReturned(request.url)

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Redirects of the page itself may come without shouldOverrideUrlLoading.
                if (!isFinishing) finishIfReturned(Uri.parse(url))
            }
        }
        val url = intent.getStringExtra(EXTRA_URL)
        // Without an address the screen closes before any result is set, so the caller gets
        // RESULT_CANCELED.
        if (url == null) {
            finish()
            return
        }
        webView.loadUrl(url)
    }

    /** Ends the payment when [uri] is the return address; true when it was. */
    private fun finishIfReturned(uri: Uri): Boolean {
        // Opaque URIs have no query to read, so they are passed over before getQueryParameter is
        // tried. A "success" with an empty value still counts, since only a missing one gives
        // null.
        if (uri.isOpaque || uri.getQueryParameter(SUCCESS_KEY) == null) return false
        val result = Bundle()
        // Each name appears once in queryParameterNames, and getQueryParameter gives its first
        // value, decoded. For a query "success=true&order=42" the bundle holds success "true" and
        // order "42".
        for (name in uri.queryParameterNames) result.putString(name, uri.getQueryParameter(name))
        // The result is set before finish, so the caller receives this bundle rather than the
        // canceled default.
        setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_BUNDLE, result))
        finish()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes like any early exit, leaving RESULT_CANCELED.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back steps through the pages of the payment before leaving it.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
