package utils

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

/** Picks the browser that opens the app's links in a Custom Tab. */
object BrowserHelper {

    /**
     * The package of the default browser when it supports Custom Tabs, else null (the link then goes
     * to whatever app the system picks).
     */
    fun findPackage(context: Context): String? = CustomTabsClient.getPackageName(context, null)
}
