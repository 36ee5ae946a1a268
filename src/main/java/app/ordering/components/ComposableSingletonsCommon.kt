/*
 * Holds four reusable composable lambdas for the ordering screen, filled with fixed sample data.
 * The first takes a RowScope and emits nothing. The second places two DropdownSelector controls
 * side by side in a row of fixed height, with a spacer between them. The first selector's value is
 * not among its items and is far longer than the other strings. The third and fourth stack
 * TransportCompanyItem and PaymentMethodItem entries in columns. In each list exactly one entry is
 * marked selected, and every select handler is a no-op, so the selection never changes.
 */
package app.ordering.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.ordering.model.PaymentMethod
import app.ordering.model.TransportCompany

object ComposableSingletonsCommonKt {
@JvmField
val `lambda-1` = composableLambdaInstance(
    696176481,
    false,
    @Composable { _: RowScope -> })

@JvmField
val `lambda-2` = composableLambdaInstance(
    -814605390,
    false,
    @Composable {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = Dp(42.0F)),
            horizontalArrangement = Arrangement.g(),
            verticalAlignment = Alignment.k(),
        ) {
            // Both selectors use weight 1, so they split the width left after the 8 dp spacer
            // equally. For example, on a 328 dp row, 328 minus 8 leaves 320 dp, and each selector
            // gets 160 dp.
            DropdownSelector(
                items = listOf("Картошка", "Капуста"),
                value = "Картошкаsadasdasdasddsaddsadasdasdsdasadasddsadasddasdasdasdasdasdasdasdasdasdasdasdasdasdasdasdasdasd",
                modifier = Modifier.weight(1.0F)
                    ,
            )
            Spacer(modifier = Modifier.width(width = Dp(8.0F)))
            DropdownSelector(
                items = listOf("Картошка", "Капуста"),
                value = "Капуста",
                modifier = Modifier.weight(1.0F)
                    ,
            )
        }
    })

@JvmField
val `lambda-3` = composableLambdaInstance(
    -808583926,
    false,
    @Composable {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.h(),
            horizontalAlignment = Alignment.j(),
        ) {
            // Only this first company has isSelected set to true. Because onSelect is empty for
            // all three entries, tapping any of them leaves the shown selection unchanged.
            TransportCompanyItem(
                data = TransportCompany(
                    name = "OLOLO",
                    description = "совсем бесплатно",
                    isSelected = true,
                ),
                onSelect = {},
            )
            TransportCompanyItem(
                data = TransportCompany(
                    name = "OLOLdsadasdasdasdasdasdasdasdasdO",
                    description = "совсем бесплатно",
                    isSelected = false,
                ),
                onSelect = {},
            )
            TransportCompanyItem(
                data = TransportCompany(
                    name = "OLOLO",
                    description = "совсем бесплатно",
                    isSelected = false,
                ),
                onSelect = {},
            )
        }
    })

@JvmField
val `lambda-4` = composableLambdaInstance(
    -2093706075,
    false,
    @Composable {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.h(),
            horizontalAlignment = Alignment.j(),
        ) {
            // The first method is selected and the second is not. Because onSelect does nothing,
            // this fixed state never changes.
            PaymentMethodItem(
                data = PaymentMethod(
                    title = "Баблом",
                    isSelected = true,
                ),
                onSelect = {},
            )
            PaymentMethodItem(
                data = PaymentMethod(
                    title = "Натурой",
                    isSelected = false,
                ),
                onSelect = {},
            )
        }
    })
}
