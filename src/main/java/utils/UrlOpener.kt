/*
 * Forwards any link to App.me.openUrl, the app's common opener.
 */
package utils

import android.content.Context
import ru.mimevan.App

/** Opens a link the app shows (a manual, a video) the way the app opens outside pages. */
object UrlOpener {
    fun open(context: Context, url: String) = App.me.openUrl(url)
}
