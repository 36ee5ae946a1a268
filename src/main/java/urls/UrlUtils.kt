package urls

import android.net.Uri

/** Helpers for the addresses the app opens. */
object UrlUtils {

    /** [url] with the mark that the page is opened from the Android app ("android=1"). */
    fun appendAndroidMarkParam(url: String): String =
        Uri.parse(url).buildUpon().appendQueryParameter("android", "1").build().toString()
}
