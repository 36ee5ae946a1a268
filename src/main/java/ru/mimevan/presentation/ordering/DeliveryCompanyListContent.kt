/*
 * Builds a Compose layout that shows a header and then one row per transport company in list
 * order. Tapping a row calls onSelect with that row's item. Rows sit in an inner column with 8.dp
 * horizontal padding. A Divider follows every row except the last.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.checkout.model.TransportCompanyItem
import app.ordering.components.BlockHeader
import app.ordering.components.TransportCompanyRow
import com.tallebex.mimevan.android.R

private class DeliveryCompanyListContent(
    private val list: List<TransportCompanyItem>,
    private val onSelect: (TransportCompanyItem) -> Unit,
    private val changed: Int,
) {

    @Composable
    fun AnimatedVisibilityScope.renderContent() {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            BlockHeader(
                stringResource(R.string.header_delivery_company),
                22.dp
            )

            Column(modifier = Modifier.padding(horizontal = 8.dp)) {
                // The check puts a divider only between rows. For example, with 3 items
                // list.count() - 1 is 2, so dividers follow indexes 0 and 1 but not 2. An empty
                // list draws only the header.
                list.forEachIndexed { index, item ->
                    TransportCompanyRow(item) { onSelect(item) }
                    // Divider between items, none after the last one
                    if (index < list.count() - 1) Divider()
                }
            }
        }
    }
}
