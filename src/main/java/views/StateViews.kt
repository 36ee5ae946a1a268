/*
 * Two full-screen Compose states: ErrorView centres the error text and a retry button, and loading
 * centres a spinner.
 */
package views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tallebex.mimevan.android.R

/** A screen that could not load: the error and a button that tries again. */
@Composable
fun ErrorView(onRetry: () -> Unit) {
    // Unlike ui.compose.ErrorView, this one fills the screen, centres vertically and uses
    // text_error and btn_retry. Which one a screen gets depends on its import.
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.text_error))
        Button(onClick = onRetry) { Text(stringResource(R.string.btn_retry)) }
    }
}

/** A screen still loading: a spinner in the middle. */
@Composable
fun loading() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}
