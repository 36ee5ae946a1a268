/*
 * Draws one radio option as a row of a 32 dp button and its 13 sp label; the selection state stays
 * with the caller, passed in as isSelected.
 */
package ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RadioBtn(
    text : String,
    isSelected : Boolean,
    onClick: ()-> Unit
) {

// Tapping the label also calls onClick, since the whole row is clickable.
Row (modifier = Modifier
    .clickable { onClick() },
    verticalAlignment = Alignment.CenterVertically
    ){
    RadioButton(selected = isSelected,
        onClick = { onClick() },
        modifier = Modifier.size(32.dp))
    Text(text = text,
        fontSize = 13.sp,)
    }

}
