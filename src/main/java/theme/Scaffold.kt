/*
 * Wraps a screen's content in AppTheme and a Surface that fills the window. The Surface reads
 * MaterialTheme.colors.background inside AppTheme, so its colour is whatever that theme provides.
 */
package theme

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.theme.AppTheme

/**
 * The frame of a whole Compose screen: the app theme and a background surface filling the window.
 */
@Composable
fun Scaffold(content: @Composable () -> Unit) {
    AppTheme {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {
            content()
        }
    }
}
