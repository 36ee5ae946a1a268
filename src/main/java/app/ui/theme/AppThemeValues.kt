package app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/** Text styles of [AppTheme]: the material scale in the system sans-serif face. */
val AppTypography = Typography(defaultFontFamily = FontFamily.SansSerif)

/** Corner shapes of [AppTheme]: buttons and fields, cards, sheets. */
val AppShapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(12.dp),
)
