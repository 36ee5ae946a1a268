package components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.productpage.components.AddQuestionDialogSingletons
import com.tallebex.mimevan.android.R
import kotlinx.coroutines.launch

/**
 * The dialog that asks a question about the product, shown while [isVisibleState] is set; it closes
 * and clears once [onSubmitClick] reports the question sent, and stays open with the text otherwise.
 */
@Composable
fun QuestionInput(isVisibleState: MutableState<Boolean>, onSubmitClick: suspend (String) -> Boolean) {
    if (!isVisibleState.value) return
    var text by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = { isVisibleState.value = false },
        title = { Text(stringResource(R.string.questions)) },
        text = {
            Column {
                TextField(value = text, onValueChange = { text = it }, modifier = Modifier.fillMaxWidth().heightIn(min = 96.dp))
            }
        },
        dismissButton = { TextButton(onClick = { isVisibleState.value = false }, content = AddQuestionDialogSingletons.cancelButtonContent) },
        confirmButton = {
            Button(onClick = {
                scope.launch {
                    if (onSubmitClick(text.trim())) {
                        text = ""
                        isVisibleState.value = false
                    }
                }
            }, enabled = text.isNotBlank(), content = AddQuestionDialogSingletons.sendButtonContent)
        }
    )
}
