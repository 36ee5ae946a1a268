/*
 * Turns incoming links into a JSON payload string and opens the app there. Deferred links from
 * AppLinkData and launch intents both go through resolveProductLink, which accepts only "product"
 * URIs ending in a numeric segment. handleIntent prefers a Mindbox push payload, then a product
 * URI, then the "deep_link" extra that showNotification attaches, and otherwise opens the start
 * screen.
 */
package app.deeplink

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import app.notification.NotificationHelper
import bc.AppNavigator
import cloud.mindbox.mobile_sdk.Mindbox
import com.facebook.applinks.AppLinkData
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.StartupScreenActivity
import kotlinx.serialization.json.Json
import ru.mimevan.AkDeepLink
import ru.mimevan.App

class DeepLinkHandler(
    private val json: Json
) {
    companion object {
        /**
         * Called once from App.onCreate: keeps the app for the notifications that carry deep links
         * ([showNotification]) and sets up their channels.
         */
        fun init(app: App) {
            NotificationHelper.init(app)
        }

        /**
         * The id goes in as a JSON string: 42 gives "product_id": "42". fetchedDeepLink decodes
         * this same shape into AkDeepLink.
         */
        fun buildProductPayload(productId: Long): String = """
            {
                "type": "product",
                "parameters": {
                    "product_id": "$productId"
                }
            }
        """.trimIndent()

        private fun resolveProductLink(uri: Uri?): String? {
            if (uri == null) return null

            // Example: host "product" with path /items/123 yields the payload for 123, while
            // /items/abc or any other host yields null.
            return if (
                uri.host == "product" &&
                uri.pathSegments.isNotEmpty()
            ) {
                val lastSegment = uri.pathSegments.lastOrNull()
                lastSegment?.toLongOrNull()?.let { buildProductPayload(it) }
            } else null
        }
    }

    fun fetchDeferredLink(ctx: Context, handler: (AkDeepLink) -> Unit) {
        AppLinkData.fetchDeferredAppLinkData(ctx, ctx.getString(R.string.fb_app_id)) { fetchedDeepLink(handler, it) }
    }

    /**
     * The handler runs only when a product link resolves, so a null or non-product deferred link
     * is dropped silently.
     */
    private fun fetchedDeepLink(handler: (AkDeepLink) -> Unit, link: AppLinkData?) {
        val rawUri = link?.targetUri
        resolveProductLink(rawUri)?.let {
            handler(json.decodeFromString(AkDeepLink.serializer(), it))
        }
    }

    fun handleIntent(from: AppCompatActivity, intent: Intent) {
        // When Mindbox claims the intent, only its "push_payload" extra is used, and the product
        // and "deep_link" branches are skipped.
        val pushPayload = if (Mindbox.onPushClicked(from, intent)) {
            // The push payload is passed on Base64-encoded
            intent.getStringExtra("push_payload")?.let {
                String(Base64.encode(it.toByteArray(Charsets.UTF_8), Base64.NO_WRAP), Charsets.UTF_8)
            }
        } else {
            // A product URI in the intent data takes priority over the "deep_link" extra.
            resolveProductLink(intent.data) ?: intent.getStringExtra("deep_link")
        }

        if (pushPayload != null) {
            AppNavigator.openDeepLink(from, pushPayload)
        } else {
            // With no payload, as on a plain launcher start, the start intent opens instead.
            val intentStartup = AppNavigator.createStartIntent(from)
            from.startActivity(intentStartup)
        }
    }

    fun showNotification(context: Context, title: String, body: String, deepLink: String?) {
        val intent = Intent(context, StartupScreenActivity::class.java)

        // The intent carries no data URI, so without this extra handleIntent ends at the start
        // screen.
        if (deepLink != null) intent.putExtra("deep_link", deepLink)

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // A request code of its own per notification, so each keeps its own link; FLAG_ONE_SHOT
        // lets it fire only once.
        val pendingIntent = PendingIntent.getActivity(
            context,
            NotificationHelper.nextNotificationId(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        NotificationHelper.showNotification(context, title, body, pendingIntent)
    }
}
