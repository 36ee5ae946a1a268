/*
 * Lays out a one-line header from a ProductListViewModel.Info in a ConstraintLayout. The left text
 * sits at the start and the right text is pinned to the end. A divider runs along the bottom edge.
 * The right text is centered vertically, and the left text follows it through a shared baseline,
 * so both read as one line.
 */
package product.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.productlist.ProductListViewModel
import theme.AppColors

@Composable
fun InfoHeader(
    modifier: Modifier = Modifier,
    info: ProductListViewModel.Info
) {
    ConstraintLayout(modifier = modifier) {
        // As named, subtitle holds rightText and price holds the Divider.
        val (title, subtitle, price) = createRefs()
        Text(
            text = info.leftText,
            modifier = Modifier.constrainAs(title) {
                // The title has no vertical anchor of its own and takes its vertical position from
                // the right text's baseline.
                baseline.linkTo(subtitle.baseline)
                start.linkTo(parent.start, margin = 8.dp)
                end.linkTo(subtitle.start, margin = 8.dp)
                // fillToConstraints limits the title to the space between the 8dp start margin and
                // the right text, so long left text is ellipsized on one line and does not
                // overlap.
                width = Dimension.fillToConstraints
            },
            color = AppColors.Palette.text,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The right text gets 6dp of vertical padding before its constraints are applied, which
        // adds space above and below it within the header.
        Text(
            text = info.rightText,
            modifier = Modifier
                .padding(vertical = 6.dp)
                .constrainAs(subtitle) {
                    centerVerticallyTo(parent)
                    end.linkTo(parent.end, margin = 8.dp)
                },
            color = AppColors.Palette.text,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
        Divider(
            modifier = Modifier.constrainAs(price) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom)
            }
        )
    }
}
