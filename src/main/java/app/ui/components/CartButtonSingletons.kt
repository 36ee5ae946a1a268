/*
 * Holds one shared composable row content drawing the label "Перенести" in white 15sp text, so the
 * same lambda instance is reused.
 */
package app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object CartButtonSingletons {
  val `lambda-1`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Перенести", color = Color.White, fontSize = 15.sp)
  }
}
