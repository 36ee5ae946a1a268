/*
 * Starts VIEW or SENDTO intents so that other apps show a store page, a web address or a new
 * e-mail.
 */
package links

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens pages outside the app: the app's own page in the store, or any web address. */
object UrlOpener {

    /** The app's page in the store app, or on the store's web site when no store app is installed. */
    fun open(activity: Activity) {
        val id = activity.packageName
        try {
            // The store page uses the running app's package name, so each build opens the page of
            // its own id.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            // Reached only when no installed app handles the store address.
            openUrl(activity, "https://play.google.com/store/apps/details?id=$id")
        }
    }

    fun openUrl(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** A new e-mail to the shop's support in the device's mail app. */
    fun openEmail(context: Context) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@shop.example")))
    }
}
