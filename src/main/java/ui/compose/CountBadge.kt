/*
 * Draws a text label on a light grey box with 4dp rounded corners, and every style value can be
 * overridden per call.
 */
package ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
fun CountBadge(
  modifier: Modifier = Modifier,
  text: String,
  fontSize: TextUnit = 13.sp,
  backgroundColor: Color = Color.LightGray,
  textColor: Color = Color.White,
  padding: PaddingValues = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
) {
  Text(
    text = text,
    modifier = modifier.then(
      Modifier
        .background(
          color = backgroundColor,
          shape = RoundedCornerShape(4.dp)
        )
        .padding(padding)
    ),
    color = textColor,
    fontSize = fontSize,
    fontFamily = appFontFamily
  )
}
