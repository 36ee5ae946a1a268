/*
 * Renders the delivery address block of the ordering screen: a header that can carry a tappable
 * change control, then an address input chosen by the delivery type. The class keeps no state of
 * its own, so edits leave through onFormChange and picked streets through onSuggestionSelected,
 * and the caller must pass the updated form state back for them to show. The full-address form
 * looks streets up through the suggestion service for the given city, while the map-based form
 * hands off to onMapOpen.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallebex.mimevan.android.R
import components.AddressInput
import components.BlockHeader
import components.MapDeliveryInput
import delivery.DeliveryFormState
import delivery.DeliveryType
import delivery.StreetSuggestion
import ru.mimevan.data.StreetSuggestionService
import theme.AppColors

/**
 * Every property is a fixed constructor value, so a new instance is needed whenever the form state
 * or delivery type changes.
 */
class AddressSectionContent(
    private val showChangeButton: Boolean,
    private val onChangeAddress: () -> Unit,
    private val deliveryType: DeliveryType,
    private val formState: DeliveryFormState,
    private val onFormChange: (DeliveryFormState) -> Unit,
    private val onSuggestionSelected: (StreetSuggestion) -> Unit,
    private val streetSuggestionService: StreetSuggestionService,
    private val cityName: String,
    private val suggestions: kotlinx.coroutines.flow.t_2<*>,
    private val onMapOpen: () -> Unit,
) {
    /**
     * Declared on AnimatedVisibilityScope, so it can only be called from inside that scope's
     * content.
     */
    @Composable
    fun AnimatedVisibilityScope.renderAddressSection() {
        Column {
            BlockHeader(
                title = stringResource(R.string.header_home_delivery_address),
                padding = 18.dp,
            ) {
                // When the change control is hidden, the header shows only its title.
                if (showChangeButton) {
                    // The weighted spacer takes the leftover width, so the control and the closing
                    // gap sit after it.
                    Spacer(modifier = Modifier.weight(1f))
                    // clickable comes before padding, so the 4dp border is part of the tappable
                    // area.
                    Row(
                        modifier = Modifier
                            .clickable { onChangeAddress() }
                            .padding(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon has no content description; the text beside it carries the
                        // meaning.
                        Icon(
                            imageVector = h0.h_2.a(g0.a_2.a_3.a),
                            contentDescription = null,
                            modifier = Modifier.width(14.dp),
                            tint = AppColors.accent
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            "изменить",
                            color = AppColors.accent,
                            fontSize = 12.sp
                        )
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                }
            }

            Column {
                // Only FULL and MAP_PROVIDED draw an input; any other type leaves this column
                // empty under the header.
                when (deliveryType) {
                    DeliveryType.FULL -> {
                        AddressInput(
                            state = formState,
                            onChange = onFormChange,
                            onSuggestionSelected = onSuggestionSelected,
                            service = streetSuggestionService,
                            cityName = cityName,
                            suggestions = suggestions,
                            modifier = Modifier.padding(horizontal = 8.dp),
                        )
                    }
                    DeliveryType.MAP_PROVIDED -> {
                        // Map-based entry gets no suggestion service or city name and opens the
                        // map through onMapOpen instead.
                        MapDeliveryInput(
                            state = formState,
                            onChange = onFormChange,
                            suggestions = suggestions,
                            modifier = Modifier.padding(horizontal = 8.dp),
                            onMapOpen = onMapOpen,
                        )
                    }
                    else -> {
                        // Other delivery types don't show address input here
                    }
                }
            }
        }
    }
}
