/*
 * Draws a horizontal rating bar by painting two bitmaps as brushes: the filled bitmap tinted with
 * filledColor covers the rated fraction, and the background bitmap tinted with backgroundColor
 * covers the rest. The bar takes the available maximum height and scales the bitmaps to fit it.
 * Its width equals maxRating scaled bitmaps laid side by side.
 */
package ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun RatingBar(
    modifier: Modifier = Modifier,
    rating: Float,
    maxRating: Float,
    backgroundItemBitmap: ImageBitmap,
    filledItemBitmap: ImageBitmap,
    filledColor: Color = Color.Red,
    backgroundColor: Color = Color(0xFFC2C2C2),

    ) {

    val density = LocalDensity.current

    val bitmapWidth = backgroundItemBitmap.width
    val bitmapHeight = backgroundItemBitmap.height

    val filledImageBrush = ImageShaderBrush(
        image = filledItemBitmap
    )

    val backgroundImageBrush = ImageShaderBrush(
        image = backgroundItemBitmap
    )

    // A tint uses the bitmap only as a shape mask, so its pixels take on the given color.
    val filledColorFilter = ColorFilter.tint(filledColor)
    val backgroundColorFilter = ColorFilter.tint(backgroundColor)

    BoxWithConstraints(
        modifier = modifier,
        propagateMinConstraints = false,
    ) {

        // Fill height constraint
        val scaleFactor = constraints.maxHeight.toFloat() / bitmapHeight.toFloat()

        // Example: a 20 px bitmap, a 40 px maximum height (scale 2) and a maxRating of 5 give 200
        // px, and dividing by a density of 2 gives 100 dp.
        val nominator = bitmapWidth * maxRating * scaleFactor
        val denominator = density.density

        val width = (nominator / denominator).dp
        // Height is the given maxHeight, matching scaleFactor, so items draw scaled to that size.
        val height = (constraints.maxHeight.toFloat() / density.density).dp

        val modifierForCanvas = Modifier
            .width(width)
            .height(height)

        Canvas(
            modifier = modifierForCanvas,
        ) {
            val canvasSize = drawContext.size

            drawContext.canvas.save()
            drawContext.transform.scale(scaleFactor, scaleFactor, Offset.Zero) // now works with 1 : 1 size

            // draw filled portion
            val filledWidth = (rating / maxRating).coerceIn(0f, 1f) * size.width
            // With a rating of 2.5 out of 5 on that 200 px canvas, filledWidth is 100 px. Sizes
            // are divided by scaleFactor because drawing now happens in bitmap units, so a
            // rectangle 50 units wide renders as 100 px.
            drawRect(
                brush = filledImageBrush,
                size = Size(width = filledWidth / scaleFactor, height = size.height / scaleFactor),
                colorFilter = filledColorFilter,
            )

            // draw background portion
            drawRect(
                brush = backgroundImageBrush,
                size = Size(
                    width = (size.width - filledWidth) / scaleFactor,
                    height = size.height / scaleFactor,
                ),
                colorFilter = backgroundColorFilter,
                topLeft = Offset(x = filledWidth / scaleFactor, y = 0f)
            )

            drawContext.canvas.restore()
            // Puts back the size read before scaling, so the scope reports the canvas's own size
            // afterward.
            drawContext.size = canvasSize
        }
    }
}
