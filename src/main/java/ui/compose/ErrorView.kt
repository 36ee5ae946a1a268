/*
 * Shows the checkout error string above a retry button, padded 24 dp and centred horizontally.
 * views.ErrorView has the same name and signature but fills the screen and uses other strings.
 */
package ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallebex.mimevan.android.R

/** A screen that couldn't load: the error text and a button to try again ([onRetry]). */
@Composable
fun ErrorView(onRetry: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(24.dp)) {
        Text(stringResource(R.string.checkout_error))
        // The button only calls onRetry; the caller decides what to reload.
        Button(onClick = onRetry, modifier = Modifier.padding(top = 12.dp)) { Text(stringResource(R.string.checkout_retry)) }
    }
}
