/*
 * Holds composable lambdas as shared single instances, so the same content can be reused wherever
 * it is needed: a fixed name label, and the add-child button content made of a white plus icon, an
 * 8 dp spacer and the add-child string in white.
 */
package presentation.children

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallebex.mimevan.android.R

object ComposableSingletons {
    val nameLabel: @Composable (() -> Unit) = {
        Text(text = "Имя")
    }
    /**
     * The RowScope receiver means this can only be invoked inside a row content slot, such as a
     * button's, where the icon, spacer and text line up horizontally.
     */
    val addChildButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = "add child icon",
            tint = Color.White
        )
        Spacer(modifier = Modifier.padding(8.dp))
        Text(
            text = stringResource(R.string.add_child),
            color = Color.White
        )
    }
}
