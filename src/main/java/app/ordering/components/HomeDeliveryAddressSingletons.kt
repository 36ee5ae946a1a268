/*
 * Keeps two composable lambdas as object-level values, each created once and reused. One renders a
 * change-button label; the other renders HomeDeliveryAddressBlock with empty defaults.
 */
package app.ordering.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.checkout.model.DeliveryAddress
import kotlinx.coroutines.flow.MutableSharedFlow

internal object HomeDeliveryAddressSingletons {
    val homeDeliveryChangeButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = "Изменить")
    }

    /**
     * Passes a default DeliveryAddress, no-op callbacks and a new MutableSharedFlow held nowhere
     * else, so the block shows without real data.
     */
    val homeDeliveryMapLambda: @Composable () -> Unit = {
        HomeDeliveryAddressBlock(
            address = DeliveryAddress(),
            onAddressChanged = {},
            validation = MutableSharedFlow(),
            onPickOnMap = {},
        )
    }
}
