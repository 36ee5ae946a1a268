/*
 * A brush that paints any area by tiling the given image, repeating it in both directions.
 */
package ui.compose

import android.graphics.Shader
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode

class ImageShaderBrush(
    private val image: ImageBitmap,
) : ShaderBrush() {

    /**
     * The requested size is not used, so tiles keep the image's own pixel size whatever area is
     * filled.
     */
    override fun createShader(size: Size): Shader =
        ImageShader(image, TileMode.Repeated, TileMode.Repeated)
}
