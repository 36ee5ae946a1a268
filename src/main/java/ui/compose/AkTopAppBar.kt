/*
 * Draws a material TopAppBar with a one-line title that ends in an ellipsis and a back-arrow
 * IconButton that calls onNavigateBack, all over AppColors.primary.
 */
package ui.compose

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import theme.AppColors

/** The title bar of a Compose screen, with the back arrow calling [onNavigateBack]. */
@Composable
fun AkTopAppBar(title: String, onNavigateBack: () -> Unit) {
    // contentColor white is used for both the title text and the arrow icon.
    TopAppBar(
        title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = {
            IconButton(onClick = onNavigateBack) { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
        },
        backgroundColor = AppColors.primary,
        contentColor = Color.White,
    )
}
