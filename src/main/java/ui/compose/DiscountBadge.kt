/*
 * Draws a one-line bold white label on a rounded, colored background, with text that
 * formatDiscount builds from percent and isPercent. Size, padding, corner radius and color come
 * from the parameters. Only backgroundColor and percent have no default.
 */
package ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import formatting.formatDiscount

@Composable
fun DiscountBadge(
  modifier: Modifier = Modifier,
  percent: Int,
  textSize: TextUnit = 11.sp,
  horizontalPadding: Dp = 4.dp,
  verticalPadding: Dp = 0.dp,
  isPercent: Boolean = true,
  cornerRadius: Dp = 2.dp,
  backgroundColor: Color
) {
  val text = formatDiscount(percent, isPercent)

  // The caller's modifier is applied after background and padding, so its size or padding acts
  // inside the colored area. Visible overflow with one line lets long text spill past the badge
  // instead of wrapping.
  Text(
    text = text,
    modifier = Modifier
      .background(backgroundColor, RoundedCornerShape(cornerRadius))
      .padding(horizontal = horizontalPadding, vertical = verticalPadding)
      .then(modifier),
    color = Color.White,
    fontSize = textSize,
    fontWeight = FontWeight.Bold,
    letterSpacing = 0.sp,
    overflow = TextOverflow.Visible,
    maxLines = 1
  )
}
