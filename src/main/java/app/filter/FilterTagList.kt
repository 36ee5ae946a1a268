/*
 * Renders a horizontally scrolling row of filter chips from a TagsModel and highlights the chip
 * whose position equals the model's selected index. Each chip's click lambda reports that chip's
 * index, not the tag itself, so callers map the index back into their own list. TagItem draws one
 * chip, with an optional remotely loaded picture before its name.
 */
package app.filter

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.tallebex.mimevan.android.R
import ru.mimevan.data.filters.FilterTag
import theme.AppColors

/**
 * Selection depends only on position: with selectedIndex 2 the third chip is highlighted, and a
 * value outside the list's range, such as -1, highlights none.
 */
@Composable
fun FilterTagList(tags: TagsModel, onTagClick: (Int) -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .horizontalScroll(rememberScrollState())
            .wrapContentWidth()
    ) {
        // Matching 8 dp spacers at both ends keep the first and last chips off the screen edge
        // when the row is scrolled fully.
        Spacer(Modifier.size(8.dp))
        tags.items.forEachIndexed { i, tag ->
            TagItem(
                tag = tag,
                selected = i == tags.selectedIndex,
                onClick = { onTagClick(i) })
        }
        Spacer(Modifier.size(8.dp))
    }
}

@Composable
fun TagItem(
    tag: FilterTag, selected: Boolean, onClick: () -> Unit
) {
    // A selected chip casts a 4 dp shadow, and unselected chips lie flat.
    val elevation = if (!selected) 0.dp else 4.dp
    Surface(
        modifier = Modifier.padding(4.dp),
        shape = RoundedCornerShape(8.dp),
        color = Color.White,
        border = BorderStroke(0.5.dp, Color.LightGray),
        elevation = elevation,
    ) {
        // clickable is applied before padding, so the 12 dp horizontal padding is part of the tap
        // target, while the Surface's outer 4 dp padding is not.
        Row(
            Modifier
                .clickable { onClick() }
                .padding(horizontal = 12.dp, vertical = 0.dp)
                .defaultMinSize(minHeight = 24.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The picture and its trailing spacer appear only when picture is non-null.
            tag.picture?.let {
                // Coil shows the placeholder while loading, shows the error drawable if loading
                // fails, and crossfades the loaded image in.
                val painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current).data(data = tag.picture)
                        .apply { placeholder(R.drawable.image_placeholder) }
                        .apply { error(R.drawable.image_placeholder_error) }.crossfade(true)
                        .build()
                )
                Image(
                    painter = painter,
                    contentDescription = "Image",
                    modifier = Modifier.size(32.dp),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.size(6.dp))
            }

            // Because the text is limited to one line with no soft wrap, a long name makes the
            // chip wider rather than taller.
            Text(
                text = tag.name,
                color = AppColors.Text.primary,
                fontSize = 13.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
                softWrap = false,
            )
        }
    }
}
