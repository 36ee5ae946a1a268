/*
 * Embeds an Android WebView that renders the given HTML string at full width inside Compose. The
 * view is built once in the AndroidView factory, which also loads the content.
 */
package ui.compose

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun EmbeddedWebPageView(
  modifier: Modifier = Modifier,
  content: String
) {
  val context = LocalContext.current

  Box(modifier = Modifier.fillMaxWidth() then modifier) {
    AndroidView(
      factory = {
        WebView(context).apply {
          layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
          )
          // The base URL and history URL are null, and this runs only in the factory, so a later
          // content value is not loaded into the existing WebView.
          loadDataWithBaseURL(
            null,
            content,
            "text/html",
            "UTF-8",
            null
          )
        }
      }
    )
  }
}
