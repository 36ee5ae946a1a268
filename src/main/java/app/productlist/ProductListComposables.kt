/*
 * Provides two ready-made lazy-list item bodies, a centered loading spinner and a fixed spacer.
 * Both are composable lambdas on LazyItemScope, so they match the content parameter that
 * LazyColumn item calls take.
 */
package app.productlist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ProductListComposables {
    val progressLambda: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().wrapContentSize(),
            contentAlignment = Alignment.Center
        ) {
            // Only the height is limited to 32dp. The surrounding Box spans the row width and
            // centers the spinner.
            CircularProgressIndicator(
                modifier = Modifier.height(32.dp)
            )
        }
    }
    /**
     * Leaves 64dp of blank space where the list footer goes.
     */
    val footerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(64.dp)
        )
    }
}
