package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** Shapes of the Compose screens' blocks. */
object AppShapes {
    /** The order summary's plate. */
    val summary = RoundedCornerShape(8.dp)
}
