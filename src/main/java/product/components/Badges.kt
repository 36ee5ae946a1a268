/*
 * Shows a horizontal row of badge images that Coil loads asynchronously from URLs, each in a
 * square whose side is the spacing parameter.
 */
package product.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter

@Composable
fun Badges(
    modifier: Modifier = Modifier,
    imageUrls: List<String>,
    spacing: Dp =20.dp,
) {
    // wrapContentWidth is applied before the caller's modifier, so the row sizes to its badges
    // unless the caller's modifier sets a width.
    Row(modifier = Modifier.wrapContentWidth().then(modifier),
        verticalAlignment = Alignment.CenterVertically) {
        // Padding comes after size, so each image draws inside its square minus 2dp at the end,
        // for example 18dp wide for the 20dp default, and content descriptions are numbered from
        // 0.
        imageUrls.forEachIndexed { index, imageUrl ->
            Image(painter = rememberAsyncImagePainter(model = imageUrl),
                contentDescription = "badge $index",
                modifier = Modifier
                    .size(spacing)
                    .padding(end = 2.dp),
                contentScale = ContentScale.FillWidth
            )
        }
    }
}
