/*
 * Paints a solid color behind the content, clipped to the given shape, by adding a fully opaque
 * BackgroundElement after the existing modifiers.
 */
package androidx.compose.foundation

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.debugInspectorInfo

@Stable
fun Modifier.background(
  color: Color,
  shape: Shape = RectangleShape
): Modifier = this.then(
  BackgroundElement(
    color = color,
    alpha = 1.0f,
    shape = shape,
    inspectorInfo = debugInspectorInfo {
      // Inspection metadata for debugging tools; it does not change what is drawn.
      name = "background"
      value = color
      properties["color"] = color
      properties["shape"] = shape
    }
  )
)
