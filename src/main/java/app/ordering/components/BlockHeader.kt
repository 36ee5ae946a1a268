package app.ordering.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A section title of the order form, with a rule above unless [divider] is false; [content] sits at its end. */
@Composable
fun BlockHeader(
    headerText: String,
    topPadding: Dp = 22.dp,
    divider: Boolean = true,
    content: @Composable RowScope.() -> Unit = {},
) {
    Column(modifier = Modifier.padding(top = topPadding, bottom = 8.dp)) {
        if (divider) Divider(modifier = Modifier.padding(bottom = 8.dp))
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(headerText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/** A check box with its text; [disabled] keeps it from being changed. */
@Composable
fun BaseCheckBox(text: String, checked: Boolean, disabled: Boolean = false, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onChange, enabled = !disabled)
        Text(text, fontSize = 14.sp)
    }
}
