package app.productpage.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object ProductPageInfoLineComposables {
    /**
     * Empty slot lambdas, for callers that must pass a RowScope slot but want nothing drawn.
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
        Icon(imageVector = h0.i_2.a(g0.a_2.a_3.a), contentDescription = "")
    }
    val description: @Composable () -> Unit = {
        Column() {
            ProductPageInfoLine(
                text = "Описание",
                title = title
            )
            // Passes the icon lambda into the title slot, so this line shows an icon where the
            // first shows text.
            ProductPageInfoLine(
                text = "Описание 2",
                title = icon
            )
        }

    }
}
