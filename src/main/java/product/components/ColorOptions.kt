package product.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

@Composable
internal fun ColorOptions(
    modifier: Modifier = Modifier,
    colorList: List<Color>,
    circleSize: Dp = 12.dp,
    spacing: Dp = 1.5.dp,
    strokeWidth: Dp = 2.dp,
    maxCount: Int = 4
) {
    // An empty list draws nothing, which also keeps the width formula from going negative.
    if (colorList.isEmpty()) {
        return
    }

    // These values are remembered with the list size and dimensions as keys, so changes to them
    // resize the canvas. For example, 3 colors at 12dp with 1.5dp gaps give 36 + 3 = 39dp.
    val width = remember(colorList.size, circleSize, spacing) { circleSize * colorList.size + spacing * (colorList.size - 1) }
    val height = remember(circleSize) { circleSize }
    // The list is not cut to maxCount, so every color gets drawn.
    Canvas(modifier = Modifier.size(DpSize(width, height)).then(modifier)) {
        val centerY = size.height / 2
        // Each swatch: black outline, white ring inside it, then the color itself
        val outerRadius = circleSize.toPx() / 2
        // The 0.25dp reduction leaves about a 0.125dp black outline around the white ring.
        val middleRadius = (circleSize - 0.25.dp).toPx() / 2
        // The white ring is about strokeWidth/2 wide, which is 1dp with the defaults.
        val innerRadius = (circleSize - 0.25.dp - strokeWidth).toPx() / 2
        // Circles are painted from outermost to innermost, so each one covers the center of the
        // one before it.
        colorList.forEachIndexed { index, color ->
            val centerX = index * (circleSize + spacing).toPx() + outerRadius
            drawCircle(Color.Black,
                radius = outerRadius,
                center = Offset(centerX, centerY))
            drawCircle(Color.White,
                radius = middleRadius,
                center = Offset(centerX, centerY))
            drawCircle(color,
                radius = innerRadius,
                center = Offset(centerX, centerY))
        }
    }
}
