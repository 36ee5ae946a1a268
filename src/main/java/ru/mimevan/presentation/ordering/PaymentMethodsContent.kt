/*
 * Builds the payment-method block: a header wired to onHeaderClick and valueToDisplay through
 * BlockHeaderContent, then one row per payment method with dividers between rows. Each row's click
 * handler binds the shared onItemClick to its own item via onItemClickForwarder. That handler is
 * remembered with the callback and item as keys, so the same object is reused across
 * recompositions until either changes.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.checkout.model.PaymentMethod
import app.ordering.components.BlockHeader
import app.checkout.model.PaymentMethodItem
import com.tallebex.mimevan.android.R

class PaymentMethodsContent(
    private val onHeaderClick: () -> Unit,
    private val valueToDisplay: Int,
    private val items: List<PaymentMethod>,
    private val onItemClick: (PaymentMethod) -> Unit
) : Function3<AnimatedVisibilityScope, Composer?, Int, Unit> {
    override fun invoke(
        AnimatedVisibility: AnimatedVisibilityScope,
        `$composer`: Composer?,
        `$changed`: Int,
    ) {
        Column {
            BlockHeader(
                headerText = stringResource(R.string.header_payment_method),
                topPadding = 22.dp,
                content = BlockHeaderContent(onHeaderClick, valueToDisplay)
            )


            Column(modifier = Modifier.padding(horizontal = 8.dp)) {
                // For n items, dividers follow indices 0 to n-2 only: three items get two
                // dividers, one item gets none, and an empty list draws nothing below the header.
                items.forEachIndexed { index, item ->
                    PaymentMethodItem(
                        item = item,
                        onClick = remember(onItemClick, item) { onItemClickForwarder(onItemClick, item) }
                    )
                    // Добавляем разделитель между элементами
                    if (index < items.size - 1) {
                        Divider()
                    }
                }
            }
        }

    }
}
