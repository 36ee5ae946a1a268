/*
 * Draws a fixed-height tappable row with a bold label, optional trailing content and an optional
 * right arrow, with a thin divider below. ProductPageInfoLine puts a Text weighted 1f into the
 * base's second slot and passes centralContent as the third, and its enabled flag only decides
 * whether the arrow is drawn.
 */
package app.productpage.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppColors
import ui.compose.ListArrowRight

/**
 * Label takes weight 1f, pushing centralContent and the arrow to the end of the row.
 */
@Composable
fun ProductPageInfoLine(
    modifier: Modifier = Modifier,
    text: String,
    weight: Dp = 42.dp,
    color: Color = AppColors.Text.label,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    centralContent: (@Composable RowScope.() -> Unit) = {}
) =
    ProductPageInfoLineBase(
        modifier = modifier,
        weight = weight,
        hasIcon = enabled,
        onClick = onClick,
        slotTwo = { Text(text = text, modifier = Modifier.weight(1f), color = color, fontWeight = FontWeight.Bold) },
        slotThree = centralContent
    )

@Composable
fun ProductPageInfoLineBase(
    modifier: Modifier = Modifier,
    weight: Dp = 42.dp,
    hasIcon: Boolean = true,
    onClick: () -> Unit = {},
    slotTwo: @Composable RowScope.() -> Unit = {},
    slotThree: @Composable RowScope.() -> Unit = {},
) {
    // The clickable row followed by a thin divider underneath
    Column {
        // The caller's modifier is chained after height, clickable and the 16dp start padding, so
        // any padding it adds falls inside the tappable area.
        Row(Modifier
            .height(weight)
            .clickable { onClick() }
            .padding(start = 16.dp)
            .then(modifier), verticalAlignment = Alignment.CenterVertically
        ) {
            // Slots are laid out in this order, so a slot weighted 1f takes the spare width and
            // pushes later slots toward the end.
            slotTwo()
            slotThree()
            // Both branches end with an 8dp spacer, so the end gap stays the same and only the
            // arrow differs.
            if (hasIcon) {
                Spacer(modifier = Modifier.width(8.dp))
                ListArrowRight()
            } else {
                Spacer(Modifier.width(8.dp))
            }
        }
        // The divider sits outside the fixed-height row, so with the defaults each item is 42dp
        // plus 0.7dp, or 42.7dp tall.
        Divider(thickness = (0.7).dp)
    }
}
