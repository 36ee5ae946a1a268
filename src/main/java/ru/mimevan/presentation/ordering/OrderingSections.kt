/*
 * Builds the order form's sections as Compose functions that keep no order data of their own. Each
 * one receives its values and reports edits through callbacks, so the caller owns the state.
 * Validation arrives as events: handleOrderingEvent turns an OrderingEvent into an emission on the
 * matching section's flow, and a section such as HomeDeliveryForm collects that flow to show its
 * errors. Blocks that read sealed state draw nothing when the state isn't Visible, while the
 * checkboxes are drawn unchecked.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.OutlinedButton
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.model.DeliveryAddress
import app.checkout.model.PaymentMethodItemVO
import app.checkout.model.TransportCompanyItemVO
import app.ordering.components.BaseCheckBox
import app.ordering.components.BlockHeader
import app.ordering.components.CardBalance
import app.ordering.components.InputField
import app.ordering.components.PaymentMethodWidget
import app.ordering.components.rememberInputValidator
import checkout.DeliveryType
import checkout.PointsCounter
import android.content.Context
import com.tallebex.mimevan.android.R
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.mimevan.data.StreetSuggestionService
import ru.mimevan.model.SuggestedStreet
import ru.mimevan.util.formatRuble
import theme.AppColors

// The order form's sections that OrderingScreenContent lays out.

/** Routes a refused send to the form section whose fields must show their errors (and scroll there). */
suspend fun handleOrderingEvent(
    event: OrderingEvent,
    scrollState: ScrollState,
    personalDataEvents: MutableSharedFlow<Boolean>,
    homeDeliveryEvents: MutableSharedFlow<Boolean>,
    passportDataEvents: MutableSharedFlow<Boolean>,
) {
    // The emitted true carries no data. HomeDeliveryForm reacts to the emission itself and ignores
    // the value.
    when (event) {
        OrderingEvent.ValidatePersonalData -> personalDataEvents.emit(true)
        OrderingEvent.ValidateHomeDelivery -> homeDeliveryEvents.emit(true)
        OrderingEvent.ValidatePassport -> passportDataEvents.emit(true)
    }
}

@Composable
fun OperatorCallCheckbox(state: CheckState, onChange: (Boolean) -> Unit) {
    // The box is drawn for every state. Any state other than Visible shows it unchecked, so the
    // caller decides whether to place it at all.
    BaseCheckBox(stringResource(R.string.operator_call_needed), (state as? CheckState.Visible)?.checked ?: false, onChange = onChange)
}

@Composable
fun NonContactDeliveryCheckbox(state: CheckState, onChange: (Boolean) -> Unit) {
    // Reads its state the same way as OperatorCallCheckbox, so a state that isn't Visible shows
    // unchecked.
    BaseCheckBox(stringResource(R.string.non_contact_delivery), (state as? CheckState.Visible)?.checked ?: false, onChange = onChange)
}

/**
 * The courier address: street (with the server's suggestions for the city), house, building, flat,
 * entrance, floor, entryphone; carrying up when the delivery offers it. A saved address can be taken
 * when [canPickUserAddress]; [validateFlow] shows the street's error.
 */
@Composable
fun HomeDeliveryForm(
    canPickUserAddress: Boolean,
    onPickUserAddressClick: () -> Unit,
    visibility: DeliveryType,
    address: DeliveryAddress,
    onChange: (DeliveryAddress) -> Unit,
    onStreetSuggested: (SuggestedStreet) -> Unit,
    streetSuggestionService: StreetSuggestionService,
    cityCode: String,
    validateFlow: MutableSharedFlow<Boolean>,
    onPickMapAddressClick: () -> Unit,
) {
    val context = LocalContext.current
    // The street is the only validated field here. A blank street gives the empty-address message,
    // and any other text gives null, meaning no error.
    val streetValidator = rememberInputValidator {
        if (it.isBlank()) context.getString(R.string.empty_address) else null
    }
    // Each emission runs resetAction on the street validator. The effect restarts only if a
    // different flow object is passed in.
    LaunchedEffect(validateFlow) { validateFlow.collect { streetValidator.resetAction() } }
    var suggestions by remember { mutableStateOf(emptyList<SuggestedStreet>()) }
    var query by remember { mutableStateOf("") }
    // The key is query, so each keystroke cancels the running lookup and starts a new one, and
    // only the latest text's suggestions land. For example, "Le" sends a request, while deleting
    // back to "L" clears the list with no request. A null reply counts as no suggestions. A change
    // of cityCode alone fetches nothing until the query changes.
    LaunchedEffect(query) {
        suggestions = if (query.length < 2) emptyList() else streetSuggestionService.suggestStreets(cityCode, query) ?: emptyList()
    }
    Column {
        BlockHeader(stringResource(R.string.header_home_delivery_address), 18.dp) {
            Spacer(Modifier.weight(1f))
            // The saved-address button appears only when the caller allows it, and the map button
            // only for MAP_PROVIDED delivery.
            if (canPickUserAddress) TextButton(onClick = onPickUserAddressClick) { Text(stringResource(R.string.btn_pick_saved_address)) }
            if (visibility == DeliveryType.MAP_PROVIDED) TextButton(onClick = onPickMapAddressClick) { Text(stringResource(R.string.btn_pick_on_map)) }
        }
        Box {
            // Typing updates both the lookup query and the address. A picked suggestion goes to
            // onStreetSuggested instead of onChange, so the caller fills in the street. Setting
            // the query to "" then empties the list through the effect.
            InputField(
                value = address.street,
                label = stringResource(R.string.address_line_street),
                modifier = Modifier.fillMaxWidth(),
                onValueChange = { query = it; onChange(address.copy(street = it)) },
                validator = streetValidator,
            )
            // The menu is open exactly while there are suggestions. Dismissing it clears the list
            // but keeps the query, so the next keystroke can reopen it.
            DropdownMenu(expanded = suggestions.isNotEmpty(), onDismissRequest = { suggestions = emptyList() }) {
                suggestions.forEach { suggestion ->
                    DropdownMenuItem(onClick = { suggestions = emptyList(); query = ""; onStreetSuggested(suggestion) }) { Text(suggestion.display_text) }
                }
            }
        }
        Row {
            // Each field sends a full copy of the current address with one field replaced, so the
            // callback always gets a complete DeliveryAddress.
            AddressField(address.house, R.string.address_line_house) { onChange(address.copy(house = it)) }
            AddressField(address.building, R.string.address_line_building) { onChange(address.copy(building = it)) }
            AddressField(address.flat, R.string.address_line_flat) { onChange(address.copy(flat = it)) }
        }
        Row {
            AddressField(address.entrance, R.string.address_line_entrance) { onChange(address.copy(entrance = it)) }
            // Only the floor asks for a numeric keyboard, and its value stays a String like the
            // other fields.
            AddressField(address.floor, R.string.address_line_floor, KeyboardType.Number) { onChange(address.copy(floor = it)) }
            AddressField(address.entryphone, R.string.address_line_entryphone) { onChange(address.copy(entryphone = it)) }
        }
        // The carrying-up choices appear only when the address offers it. The elevator box is
        // disabled while liftToFloor is unchecked.
        if (address.raiseAvailable) {
            Row {
                BaseCheckBox(stringResource(R.string.raise_needed), address.liftToFloor) { onChange(address.copy(liftToFloor = it)) }
                BaseCheckBox(stringResource(R.string.has_elevator), address.elevator, disabled = !address.liftToFloor) {
                    onChange(address.copy(elevator = it))
                }
            }
        }
    }
}

/**
 * The RowScope receiver gives access to weight. Every field takes weight 1 with an 8dp end gap, so
 * three fields share a row equally.
 */
@Composable
private fun androidx.compose.foundation.layout.RowScope.AddressField(
    value: String, label: Int, type: KeyboardType = KeyboardType.Text, onChange: (String) -> Unit,
) {
    InputField(
        value = value,
        label = stringResource(label),
        modifier = Modifier.weight(1f).padding(end = 8.dp),
        keyboardOptions = KeyboardOptions(keyboardType = type),
        onValueChange = onChange,
    )
}

/** The delivery day and time, each picked from the server's list. */
@Composable
fun DeliveryInfoBlock(state: DeliveryState) {
    // A state that isn't Visible draws nothing. The Visible state supplies both lists, the current
    // picks and the select callbacks.
    if (state !is DeliveryState.Visible) return
    Column {
        BlockHeader(stringResource(R.string.header_delivery_time), 18.dp)
        Row(modifier = Modifier.padding(8.dp)) {
            // With weights 1.25 and 0.75, the day takes 1.25 / 2 = 62.5% of the row width left
            // after the spacer, and the time takes 37.5%.
            DropdownSelector(state.dayList, state.day, state.onDaySelect, Modifier.weight(1.25f))
            Spacer(Modifier.width(8.dp))
            DropdownSelector(state.timeList, state.time, state.onTimeSelect, Modifier.weight(0.75f))
        }
    }
}

/**
 * The button and the items show toString, so a DeliveryTimeEntry shows its description. The
 * selected value doesn't have to be in items.
 */
@Composable
private fun <T> DropdownSelector(items: List<T>, selected: T, onSelect: (T) -> Unit, modifier: Modifier) {
    // The open flag is remembered per call site, so each selector opens and closes on its own.
    var open by remember { mutableStateOf(false) }
    Box(modifier) {
        OutlinedButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth()) { Text(selected.toString()) }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            items.forEach { item ->
                DropdownMenuItem(onClick = { open = false; onSelect(item) }) { Text(item.toString()) }
            }
        }
    }
}

/** The deliveries to choose from (courier services, transport companies) with their prices. */
@Composable
fun TransportCompanyList(items: List<TransportCompanyItemVO>, onClick: (TransportCompanyItemVO) -> Unit) {
    Column {
        BlockHeader(stringResource(R.string.header_delivery_company), 18.dp)
        // Dividers go only between rows. For example, three items get two dividers and none after
        // the last.
        items.forEachIndexed { index, item ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onClick(item) }.padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onClick is null so the whole row's clickable handles the tap, and the radio only
                // shows isSelected.
                RadioButton(selected = item.isSelected, onClick = null)
                Text(item.name, modifier = Modifier.weight(1f).padding(start = 8.dp), fontSize = 15.sp)
                Text(item.desc, fontSize = 13.sp, color = AppColors.Text.secondary)
            }
            if (index < items.size - 1) Divider()
        }
    }
}

/** The payment methods of the chosen delivery; the header's link explains them. */
@Composable
fun PaymentMethodsBlock(onInfoClick: () -> Unit, items: List<PaymentMethodItemVO>, onClick: (PaymentMethodItemVO) -> Unit) {
    Column {
        BlockHeader(stringResource(R.string.header_payment_method)) {
            Spacer(Modifier.weight(1f))
            // This button only calls onInfoClick. The explanation itself is shown by the caller.
            TextButton(onClick = onInfoClick) { Text("?") }
        }
        Column(modifier = Modifier.padding(horizontal = 8.dp)) {
            items.forEachIndexed { index, item ->
                Column(modifier = Modifier.fillMaxWidth().clickable { onClick(item) }.padding(vertical = 6.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = item.isSelected, onClick = null)
                        Text(item.title, modifier = Modifier.padding(start = 8.dp), fontSize = 15.sp)
                    }
                    // The extra widget is drawn only for methods that carry additionalWidgetInfo,
                    // indented under the title.
                    item.additionalWidgetInfo?.let { PaymentMethodWidget(Modifier.padding(start = 40.dp, top = 4.dp), it) }
                }
                if (index < items.size - 1) Divider()
            }
        }
    }
}

/** Paying part of the order with the card's bonuses. */
@Composable
fun CardWithdrawBlock(
    state: PointsState,
    onWithdrawClick: () -> Unit,
    onDontWithdrawClick: () -> Unit,
    onSumChange: (Int) -> Unit,
) {
    // Nothing is drawn unless the points state is Visible. CardBalance receives the state and all
    // three callbacks unchanged.
    if (state is PointsState.Visible) CardBalance(state, onWithdrawClick, onDontWithdrawClick, onSumChange)
}

/** The send button's text: its label and the total, once the delivery price is known. */
@Composable
fun OrderButtonContent(state: PointsCounter, context: Context, text: String) {
    // Until calculated is true, only the label shows. After that, the label is followed by a
    // middle dot and the total formatted with formatRuble.
    Text(if (state.calculated) "$text · ${state.total.formatRuble(context)}" else text)
}
