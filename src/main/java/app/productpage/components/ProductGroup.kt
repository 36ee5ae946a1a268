/*
 * Draws one product bundle as a card: a top row of product images joined by plus signs, a
 * collapsible checklist of the same items, and a bottom row with an expand arrow, an optional
 * price and a buy button. All data comes from the passed group and every user action goes back
 * through the callbacks, so the caller owns checked state, price and button state. Only the
 * expanded flag lives here, and it drives both the list visibility and the arrow rotation.
 */
package app.productpage.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.tallebex.mimevan.android.R
import product.ProductSection
import ru.mimevan.util.formatRuble
import theme.AppColors

/**
 * Image taps send the item id to onProductClick and checkbox taps send it to onProductCheckClick,
 * while onBuyClick takes no id.
 */
@Composable
fun ProductGroup(
    modifier: Modifier = Modifier,
    group: ProductSection.Group,
    onProductClick: (String) -> Unit,
    onBuyClick: () -> Unit,
    onProductCheckClick: (String) -> Unit,
) {
    // Read once here for the bottom-row price; the images and ProductLine read
    // LocalContext.current themselves.
    val context = LocalContext.current
    // Starts open and survives recomposition, but it is not keyed on group, so a new group in the
    // same slot keeps the old open or closed state.
    var expanded by remember { mutableStateOf(true) }

    //Animating arrow rotation
    val arrowRotation by animateFloatAsState(
        targetValue = if (expanded) 0f else 180f,
    )

    // The fixed padding comes before the caller's modifier, so it always sits outside whatever the
    // caller adds.
    Surface(
        modifier = Modifier
            .padding(
                horizontal = 12.dp,
                vertical = 8.dp,

                )
            .then(modifier)

    ) {
        Column {
            Row(
                modifier = Modifier
                    .height(82.dp)
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each image has weight 1f, so images split the row width equally after the 16dp
                // plus icons; three items give two plus icons and a third of the remaining width
                // each. The index only serves to skip the plus after the last item.
                group.items.forEachIndexed { index, item ->
                    Image(
                        painter = rememberAsyncImagePainter(
                            ImageRequest.Builder(LocalContext.current)
                                .data(item.imageUrl)
                                .placeholder(R.drawable.image_placeholder)
                                .error(R.drawable.image_placeholder_error)
                                .crossfade(true)
                                .build()
                        ),
                        contentDescription = "product image ${item.imageUrl}",
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .clickable { onProductClick(item.id) },
                        contentScale = ContentScale.Fit,
                    )
                    // A plus sign between neighbouring images
                    if (index < group.items.size - 1) {
                        Icon(
                            imageVector = Icons.Filled.Add,
                            contentDescription = "plus icon",
                            modifier = Modifier.size(16.dp),
                            tint = Color.Gray,
                        )
                    }
                }
            }

            // Collapsing animates away the checklist and both dividers; the image row and bottom
            // row stay.
            AnimatedVisibility(visible = expanded) {
                Column {
                    Divider(
                        modifier = Modifier.padding(horizontal = 4.dp),
                        thickness = 0.7.dp,
                    )
                    Spacer(modifier = Modifier.size(4.dp))

                    // Same items in the same order as the image row, so each image has a matching
                    // checkbox line.
                    group.items.forEach { item ->
                        ProductLine(
                            item = item,
                            onClick = { onProductCheckClick(item.id) },
                        )
                    }

                    Spacer(modifier = Modifier.size(4.dp))
                    Divider(
                        modifier = Modifier.padding(horizontal = 4.dp),
                        thickness = 0.7.dp,
                    )
                }
            }

            Row(
                modifier = Modifier
                    .height(72.dp)
                    .padding(horizontal = 18.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                //Arrow icon
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowUp,
                    contentDescription = "arrow",
                    modifier = Modifier
                        .rotate(arrowRotation)
                        .clickable {
                            // Flips the arrow target between 0f (up, list open) and 180f (down,
                            // list closed), and animateFloatAsState eases between them.
                            expanded = !expanded
                        },
                )

                Spacer(modifier = Modifier.weight(1f))

                // A price of zero or less hides the amount and its spacer, leaving the arrow and
                // the buy button pushed apart by the weighted spacer.
                if (group.price > 0) {
                    Text(
                        text = group
                            .price
                            .formatRuble(context = context)
                            .let {
                                // With showPlus set, the formatted amount gets a "+ " prefix.
                                if (group.showPlus) {
                                    "+ $it"
                                } else {
                                    it
                                }
                            },
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(modifier = Modifier.size(16.dp))
                }

                //BUY
                BuyButton(
                    modifier = Modifier
                        .height(36.dp),
                    group.buyButtonState,
                    onBuyClick
                )
            }
        }
    }
}

/**
 * One checklist line: a checkbox beside the item name, cut to two lines, and its formatted price.
 */
@Composable
private fun ProductLine(
    modifier: Modifier = Modifier,
    item: ProductSection.Group.Item,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .padding(4.dp)
            .then(modifier)
    ) {
        // The new checked value is ignored; the box only mirrors item.isChecked, so it changes
        // after the caller handles onClick and recomposes with an updated item. With isEnabled
        // false it cannot be toggled.
        Checkbox(
            checked = item.isChecked,
            onCheckedChange = { onClick() },
            enabled = item.isEnabled,
        )
        Column {
            Text(
                text = item.name,
                color = AppColors.TextBlack.color,
                fontSize = 14.sp,
                letterSpacing = 0.2.sp,
                maxLines = 2,
            )
            Text(
                text = item.price.formatRuble(context = LocalContext.current),
                color = AppColors.TextBlack.color,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
