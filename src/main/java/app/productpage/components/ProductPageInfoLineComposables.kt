/*
 * Supplies row-scoped sample slots and a column that shows two ProductPageInfoLine rows, one with
 * a text slot and one with an info icon slot.
 */
package app.productpage.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object ProductPageInfoLineComposables {
    /**
     * These slots draw nothing, so they can be passed wherever a RowScope slot is required but no
     * content should appear.
     */
    val emptyContent: @Composable RowScope.() -> Unit = {

    }
    val emptyLeadingContent: @Composable RowScope.() -> Unit = {

    }
    val emptyTrailingContent: @Composable RowScope.() -> Unit = {

    }
    val title: @Composable RowScope.() -> Unit = {
        Text(text = "1232132131")
    }
    val icon: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Filled.Info, contentDescription = "")
    }
    val description: @Composable () -> Unit = {
        Column() {
            // Both rows pass their slot as centralContent, while the label comes from the text
            // parameter.
            ProductPageInfoLine(
                text = "Описание",
                centralContent = title
            )
            ProductPageInfoLine(
                text = "Описание 2",
                centralContent = icon
            )
        }

    }
}
