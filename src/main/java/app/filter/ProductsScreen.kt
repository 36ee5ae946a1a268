/*
 * Renders the filter panel in Compose from two StateFlows of FilterViewModel, the groups and a
 * loading flag; each emission recomposes the panel. Groups are drawn as a lazy list in their
 * order, each followed by a divider, and each group type picks its own widget. All input is routed
 * back to callbacks held by the group itself, so the screen keeps no state of its own.
 */
package app.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallebex.mimevan.android.R
import theme.AppColors
import ui.compose.RadioBtn
import ui.compose.RangeSeeker

/**
 * The filter panel of a product list: the facets of [viewModel] in their order (a price range, checkbox
 * groups, radio groups, the sorting last), each change sent to the server at once; the reset button brings
 * back the server's defaults and the apply button closes the panel on the list.
 */
@Composable
fun ProductsScreen(viewModel: FilterViewModel) {
    // filters is a map; only its values are used, so the keys have no effect on what is shown or
    // in what order.
    val filters by viewModel.observeFilterStates().collectAsState()
    val loading by viewModel.observeLoading().collectAsState()

    Column(Modifier.fillMaxSize()) {
        // The progress bar is added above the list rather than replacing it, so the old values
        // stay visible while loading.
        if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        // weight(1f) lets the list take the space left over by the button row, which keeps the
        // buttons pinned to the bottom.
        LazyColumn(Modifier.weight(1f)) {
            // The sort is redone on each recomposition; groups with an equal order keep the map's
            // iteration order because sortedBy is stable.
            filters.values.sortedBy { it.order }.forEach { group ->
                item { FilterGroupView(group) }
                item { Divider() }
            }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp)) {
            Button(onClick = { viewModel.reload() }, Modifier.weight(1f).padding(end = 4.dp)) {
                Text(stringResource(R.string.btn_filter_reset))
            }
            Button(onClick = { viewModel.requestInvalidation() }, Modifier.weight(1f).padding(start = 4.dp)) {
                Text(stringResource(R.string.btn_filter_apply))
            }
        }
    }
}

@Composable
private fun FilterGroupView(group: FilterItem) {
    Column(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
        when (group) {
            is FilterItem.RangePicker -> {
                Text(stringResource(R.string.filter_price), fontWeight = FontWeight.Bold)
                Row { Text(group.minText, Modifier.weight(1f)); Text(group.maxText) }
                // The seeker reports every movement through onSelectionChange and the end of a
                // drag through onFinished; both are the group's own callbacks.
                RangeSeeker(
                    modifier = Modifier.fillMaxWidth(),
                    model = group.rangeSeekerModel,
                    activeColor = AppColors.primary,
                    onSelectionChange = group.onSelectionChange,
                    onDragStopped = group.onFinished,
                )
            }
            is FilterItem.MatchGroup -> {
                Text(group.title, fontWeight = FontWeight.Bold)
                // The row click and the checkbox both call the same onValueCheck, and an inactive
                // value disables both, so it cannot be toggled.
                group.values.forEach { value ->
                    Row(
                        Modifier.fillMaxWidth().clickable(enabled = value.isActive) { group.onValueCheck(value) },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Checkbox(checked = value.isChecked, onCheckedChange = { group.onValueCheck(value) }, enabled = value.isActive)
                        Text(value.title, Modifier.weight(1f), color = if (value.isActive) AppColors.Text.primary else AppColors.buttonInactive)
                        Text(value.count.toString(), color = AppColors.Text.secondary, fontSize = 12.sp)
                    }
                }
            }
            is FilterItem.RadioGroup -> {
                Text(group.title, fontWeight = FontWeight.Bold)
                // A click on an inactive value is ignored inside the lambda. Only title.text is
                // passed on, so any styling of the AnnotatedString is dropped here.
                group.values.forEach { value ->
                    RadioBtn(text = value.title.text, isSelected = value.isChecked) { if (value.isActive) group.onValueCheck(value) }
                }
            }
        }
    }
}
