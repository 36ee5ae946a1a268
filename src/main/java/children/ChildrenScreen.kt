package children

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.tallebex.mimevan.android.R
import dialogs.DatePickerDialogs
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import presentation.children.ChildFormData
import presentation.children.ChildrenViewModel
import presentation.children.ComposableSingletons
import ru.mimevan.data.children.Sex
import theme.AppColors

private val DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy")

/**
 * The user's children: one row each (name, birthday, sex), tapped to edit or delete it in the child's form,
 * and the add button while the server's limit allows one more.
 */
@Composable
fun ChildrenScreen(viewModel: ChildrenViewModel) {
    val state by viewModel.state.collectAsState()
    val loading by viewModel.loading.collectAsState()
    // The child being edited: its id (-1 for a new one) and form; null while no form is open.
    var editing by remember { mutableStateOf<Pair<Long, ChildFormData>?>(null) }

    Column(Modifier.fillMaxSize()) {
        if (loading) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally).padding(16.dp))
        LazyColumn(Modifier.weight(1f)) {
            items(state.list, key = { it.id }) { entry ->
                Column(Modifier.fillMaxWidth().clickable { editing = entry.id to entry.item }.padding(16.dp)) {
                    Text(entry.item.name)
                    Text(listOfNotNull(entry.item.birthday?.format(DATE_FORMAT), sexName(entry.item.sex)).joinToString(", "),
                        color = AppColors.primaryVariant)
                }
                Divider()
            }
        }
        if (state.hasMore) {
            Button(
                onClick = { editing = -1L to ChildFormData("", null, Sex.m) },
                colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.accent),
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(16.dp),
                content = ComposableSingletons.addChildButtonContent,
            )
        }
    }
    editing?.let { (id, form) -> ChildForm(viewModel, id, form) { editing = null } }
}

private fun sexName(sex: Sex) = if (sex == Sex.m) "мальчик" else "девочка"

/** A child's form: name, birthday (the date picker) and sex; saved or deleted through [viewModel], then closed. */
@Composable
private fun ChildForm(viewModel: ChildrenViewModel, id: Long, initial: ChildFormData, onClose: () -> Unit) {
    var form by remember { mutableStateOf(initial) }
    val scope = rememberCoroutineScope()
    val activity = LocalContext.current as FragmentActivity
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(stringResource(if (id == -1L) R.string.add_child else R.string.children)) },
        text = {
            Column {
                TextField(value = form.name, onValueChange = { form = form.copy(name = it) }, label = ComposableSingletons.nameLabel)
                Text(
                    form.birthday?.format(DATE_FORMAT) ?: "Дата рождения",
                    Modifier.padding(vertical = 16.dp).clickable {
                        DatePickerDialogs.show(activity, form.birthday ?: LocalDate.now(), LocalDate.now().minusYears(18),
                            LocalDate.now()) { form = form.copy(birthday = it) }
                    },
                    color = AppColors.highlight,
                )
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Sex.values().forEach { sex ->
                        RadioButton(selected = form.sex == sex, onClick = { form = form.copy(sex = sex) })
                        Text(sexName(sex))
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { scope.launch { if (viewModel.saveChild(id, form)) onClose() } }) {
                Text(stringResource(R.string.btn_save))
            }
        },
        dismissButton = {
            Row {
                if (id != -1L) TextButton(onClick = { scope.launch { if (viewModel.removeChild(id)) onClose() } }) {
                    Text(stringResource(R.string.diag_delete))
                }
                TextButton(onClick = onClose) { Text(stringResource(R.string.btn_cancel)) }
            }
        },
    )
}
