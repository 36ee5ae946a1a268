/*
 * Shows a caller-supplied HTML string in a JavaScript-enabled WebView, titled by a string resource
 * and optionally tied to a navigation entry. newInstance packs the title, the content and the
 * entry's ordinal into the arguments. onCreate reads them back and pushes the title and entry to
 * the session. onCreateView loads the HTML and routes link taps to the intercepting client, to the
 * feedback screen or to an external opener.
 */
package app.web

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.annotation.StringRes
import app.navigation.FavoritesScreen
import welvevo.BaseFragment2
import com.tallebex.mimevan.android.R
import kotlinx.serialization.json.Json
import links.UrlOpener
import logging.AppLogger
import ru.mimevan.util.BannerClickInterceptingWebClient

class StaticTextWebViewFragment : BaseFragment2() {
    @StringRes
    private var titleRes = -1
    /**
     * Replaced in onCreate, and stays as this marker only when the fragment has no arguments.
     */
    private var contentText: String = "<>"
    var navSite: FavoritesScreen? = null
    private val clickInterceptor: Json

    init {
        clickInterceptor = Json.Default
    }

    /**
     * Out-of-range ordinals, including the -1 default read when no entry was stored, leave navSite
     * unchanged, so a value set directly in newInstance survives.
     */
    fun setNavSiteFromOrdinal(navSiteOrdinal: Int) {
        if (navSiteOrdinal >= 0 && navSiteOrdinal < FavoritesScreen.values().size) {
            navSite = FavoritesScreen.values()[navSiteOrdinal]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the title and navigation calls below are skipped as well.
        val arguments = arguments ?: return
        titleRes = arguments.getInt(ARG_TITLE_RES)
        // A missing content string loads an empty page rather than the marker.
        contentText = arguments.getString(ARG_CONTENT_TEXT) ?: ""
        setNavSiteFromOrdinal(arguments.getInt(ARG_NAV_SITE, -1))
        // Failures from the session calls are only logged, so creation of the fragment goes on.
        try {
            session.apply {
                setToolbarTitle(this@StaticTextWebViewFragment, titleRes)
                navSite?.let { selectNavSite(this@StaticTextWebViewFragment, it) }
            }
        } catch (err: Throwable) {
            AppLogger.d(
                err,
                "StaticTextWebViewFragment. navigation.setToolbarTitle FAILURE savedInstanceState: $savedInstanceState"
            )
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.web_view, container, false)
        val webView: WebView = view.findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : BannerClickInterceptingWebClient(clickInterceptor) {
            override fun handleUri(url: Uri): Boolean {
                // The base intercepting client gets the first chance, and only links it declines
                // reach the checks below.
                var imHandled = super.handleUri(url)
                if (imHandled) return true
                // The match ignores case, so any URL containing feedback.php or FEEDBACK.PHP opens
                // the feedback screen instead.
                if (url.toString().contains("feedback.php", true)) {
                    session.openFeedback()
                } else {
                    // Reports the link as not handled when the base client takes it on this second try
                    if (super.handleUri(url)) return imHandled
                    UrlOpener.openUrl(activity!!, url.toString())
                }
                return true
            }
        }
        // The content is loaded as data against a fixed base URL, so relative links resolve
        // against that URL; no history URL is given.
        webView.loadDataWithBaseURL(
                "http://shop.example",
                contentText,
                "text/html; charset=utf-8",
                null,
                null
        )
        return view
    }

    companion object {
        private val ARG_TITLE_RES: String = "EXTRA_TITLE_RES"
        private val ARG_CONTENT_TEXT: String = "EXTRA_CONTENT_TEXT"
        private val ARG_NAV_SITE: String = "EXTRA_NAV_SITE"
        /**
         * Public aliases of the argument keys, so other code can build or read the same bundle.
         */
        val titleResKey: String = ARG_TITLE_RES
        val contentTextKey: String = ARG_CONTENT_TEXT
        val navSiteKey: String = ARG_NAV_SITE

        /**
         * navSite is stored both on the instance and as its ordinal in the arguments. Only the
         * arguments survive recreation, and a null entry writes no key, so onCreate reads -1.
         */
        fun newInstance(
            titleRes: Int,
            content: String,
            navSite: FavoritesScreen?,
        ): StaticTextWebViewFragment {
            val fragment = StaticTextWebViewFragment()
            fragment.navSite = navSite
            val bundle = Bundle()
            bundle.putInt(titleResKey, titleRes)
            navSite?.apply {
                bundle.putInt(navSiteKey, navSite.ordinal)
            }
            bundle.putString(contentTextKey, content)
            fragment.arguments = bundle
            return fragment
        }
    }
}
