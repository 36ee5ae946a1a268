/*
 * Builds the ordering form screen in Jetpack Compose. OrderingScreen collects the view model's
 * state flows into Compose state and picks the error, loading or ready view from the screen state.
 * In the ready state it forwards those values, with view-model method references as callbacks, to
 * OrderingScreenContent, which lays out the scrollable form and holds only UI-local state. Two
 * one-shot view-model flows, the payment info URL and messages, are turned into local flags that
 * open a full-screen web popup or an alert dialog. Screen events go from the view model through
 * OrderingScreenContent into handleOrderingEvent. That handler also receives the scroll state and
 * three shared flows, which are handed to the personal data, home delivery and passport blocks.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.tallebex.mimevan.android.R
import app.checkout.model.DeliveryAddress
import app.checkout.model.PassportDataVO
import app.checkout.model.PaymentMethodItemVO
import app.checkout.model.PersonalDataVO
import app.checkout.model.TransportCompanyItemVO
import app.ordering.components.BlockHeader
import app.ordering.components.DeliveryTypeRadioButton
import app.ordering.components.OrderSummary
import app.ordering.components.PassportInfoBlock
import app.ordering.components.PersonalDataBlock
import checkout.DeliveryType
import checkout.PointsCounter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.mimevan.data.SearchRepository
import ru.mimevan.data.StreetSuggestionService
import ru.mimevan.model.SuggestedStreet
import theme.AppColors
import ui.compose.AgreeWithPrivacyTermsNote
import ui.compose.AkTopAppBar
import ui.compose.EmbeddedWebPageView
import ui.compose.ErrorView
import ui.compose.FullScreenPopup
import ui.compose.KitLoadingBox
import ui.compose.ProvideScrollHelper
import ui.compose.scrollHelper

/**
 * Connects the view model to the form. It turns every state flow into Compose state, shows one
 * view per AmountState and layers a loading indicator and a message dialog over it. Navigation
 * back and retry are left to the caller.
 */
@Composable
fun OrderingScreen(
    isTablet: Boolean,
    viewModel: OrderingViewModel,
    searchRepository: SearchRepository,
    onBackClick: () -> Unit,
    onRetryClick: () -> Unit
) {
    // Each collectAsState stays subscribed while OrderingScreen is in composition. A new value
    // from any of these flows recomposes the screen, and the values are passed on unchanged to
    // OrderingScreenContent.
    val infoMessage by viewModel.infoMessage.collectAsState()
    val screenState by viewModel.screenState.collectAsState()
    val city by viewModel.city.collectAsState()
    val personalData by viewModel.personalData.collectAsState()
    val homeDeliveryAddress by viewModel.homeDeliveryAddress.collectAsState()
    val courierItem by viewModel.courierItem.collectAsState()
    val pickupItem by viewModel.pickupItem.collectAsState()
    val isPersonalDataEditable by viewModel.isPersonalDataEditable.collectAsState()
    val deliveryInfo by viewModel.deliveryInfo.collectAsState()
    val homeDeliveryVisibility by viewModel.homeDeliveryVisibility.collectAsState()
    val transportCompanies by viewModel.transportCompanies.collectAsState()
    val passportData by viewModel.passportData.collectAsState()
    val paymentMethods by viewModel.paymentMethods.collectAsState()
    val userComment by viewModel.getCommentFlow().collectAsState()
    val operatorCallState by viewModel.operatorCallState.collectAsState()
    val nonContactDeliveryState by viewModel.nonContactDeliveryState.collectAsState()
    val orderSummary by viewModel.orderSummary.collectAsState()
    val cardWithdrawState by viewModel.cardWithdrawState.collectAsState()
    val orderButtonState by viewModel.orderButtonState.collectAsState()
    val canPickUserAddress by viewModel.canPickUserAddress.collectAsState()

    // This local UI state is kept with remember so it survives recomposition. The popup flag is
    // passed down as the MutableState itself so the content can clear it on dismiss, while the URL
    // is passed as a plain value.
    val showPaymentMethodsInfo = remember { mutableStateOf(false) }
    val paymentMethodsInfoUrl = remember { mutableStateOf("Empty") }
    val showMessageDialog = remember { mutableStateOf(false) }
    val messageText = remember { mutableStateOf("") }

    // Keyed on viewModel, so both collectors start once and run side by side in the effect's scope
    // through launchIn. They are cancelled and restarted only when a different view model instance
    // is passed in. The URL is written before the flag is raised, so the popup opens on the newly
    // received address.
    LaunchedEffect(viewModel) {
        viewModel.paymentMethodsInfoUrl.onEach { url ->
            paymentMethodsInfoUrl.value = url
            showPaymentMethodsInfo.value = true
        }.launchIn(this)
        // Each message replaces the previous text and reopens the dialog. If two messages arrive
        // before the user taps OK, only the later one is ever shown.
        viewModel.messages.onEach { message ->
            messageText.value = message
            showMessageDialog.value = true
        }.launchIn(this)
    }

    Box {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            AkTopAppBar(stringResource(R.string.ab_ordering), onBackClick)
            // On tablets the form is limited to a fixed width
            Box(
                modifier = if (isTablet) Modifier.width(500.dp) else Modifier,
                contentAlignment = Alignment.TopCenter
            ) {
                // Loading is computed separately because the Loading branch draws nothing. The
                // indicator comes from KitLoadingBox below, drawn last in the same Box so it sits
                // above whichever branch is shown.
                val isLoading = screenState is OrderingViewModel.AmountState.Loading
                when (screenState) {
                    // On error the whole area becomes an ErrorView. Its retry goes to the caller's
                    // onRetryClick rather than to the view model.
                    OrderingViewModel.AmountState.Error -> Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        ErrorView { onRetryClick() }
                    }
                    OrderingViewModel.AmountState.Loading -> {}
                    OrderingViewModel.AmountState.Ready -> Box {
                        // Only the Ready state shows the form. Callbacks are view-model method
                        // references. searchRepository is handed over as the
                        // StreetSuggestionService that the home delivery form uses for street
                        // suggestions.
                        OrderingScreenContent(
                            events = viewModel.events,
                            infoMessage = infoMessage,
                            cityName = city.name,
                            cityCode = city.code,
                            onCityNameClick = viewModel::onCityNameClick,
                            personalData = personalData,
                            onPersonalDataChange = viewModel::onPersonalDataChange,
                            isPersonalDataEditable = isPersonalDataEditable,
                            operatorCallState = operatorCallState,
                            onOperatorCallRequiredChange = viewModel::onOperatorCallRequiredChange,
                            nonContactDeliveryState = nonContactDeliveryState,
                            onNonContactDeliveryChange = viewModel::onNonContactDeliveryChange,
                            courierItem = courierItem,
                            pickupItem = pickupItem,
                            homeDeliveryAddress = homeDeliveryAddress,
                            homeDeliveryVisibility = homeDeliveryVisibility,
                            onHomeDeliveryDataChange = viewModel::onHomeDeliveryDataChange,
                            onStreetSuggested = viewModel::onStreetSuggested,
                            canPickUserAddress = canPickUserAddress,
                            onPickUserAddressClick = viewModel::onPickUserAddressClick,
                            onCourierItemClick = viewModel::onCourierItemClick,
                            onPickupItemClick = viewModel::onPickupItemClick,
                            transportCompanies = transportCompanies,
                            onTransportCompanyItemClick = viewModel::onTransportCompanyItemClick,
                            passportData = passportData,
                            onPassportDataChange = viewModel::onPassportDataChange,
                            paymentMethods = paymentMethods,
                            onPaymentMethodClick = viewModel::onPaymentMethodClick,
                            deliveryInfo = deliveryInfo,
                            userComment = userComment,
                            onUserCommentChange = viewModel::onUserCommentChange,
                            cardWithdrawState = cardWithdrawState,
                            onCardWithdrawSumChange = viewModel::onCardWithdrawSumChange,
                            onCardWithdrawClick = viewModel::onCardWithdrawClick,
                            onCardDontWithdrawClick = viewModel::onCardDontWithdrawClick,
                            orderButtonState = orderButtonState,
                            onOrderButtonClick = viewModel::onOrderButtonClick,
                            onPaymentMethodsInfoClick = viewModel::onPaymentMethodsInfoClick,
                            orderSummary = orderSummary,
                            streetSuggestionService = searchRepository,
                            showPaymentMethodsInfo = showPaymentMethodsInfo,
                            paymentMethodsInfoUrl = paymentMethodsInfoUrl.value,
                            onPickMapDeliveryAddressClick = viewModel::onSelectDeliveryAddressClick
                        )
                    }
                }
                KitLoadingBox(isLoading)
            }
        }
        // Drawn after the Column inside the root Box, so the dialog layers above the form. Both
        // the dismiss request and the OK button only clear the flag, and messageText stays as it
        // is until the next message replaces it.
        AnimatedVisibility(visible = showMessageDialog.value) {
            AlertDialog(
                onDismissRequest = { showMessageDialog.value = false },
                confirmButton = {
                    TextButton(onClick = { showMessageDialog.value = false }) {
                        Text(stringResource(android.R.string.ok))
                    }
                },
                text = { Text(messageText.value) }
            )
        }
    }
}

/**
 * Lays out the form from plain values and callbacks and keeps no order data of its own; every edit
 * goes out through a callback and comes back as a new parameter value. All parameters except
 * streetSuggestionService and onPickMapDeliveryAddressClick have defaults, so a caller must supply
 * at least those two.
 */
@Composable
fun OrderingScreenContent(
    events: Flow<OrderingEvent> = flowOf(),
    infoMessage: String = "",
    cityName: String = "",
    cityCode: String = "",
    onCityNameClick: () -> Unit = {},
    personalData: PersonalDataVO = PersonalDataVO(),
    onPersonalDataChange: (PersonalDataVO) -> Unit = {},
    isPersonalDataEditable: Boolean = true,
    operatorCallState: CheckState = CheckState.Visible(false),
    onOperatorCallRequiredChange: (Boolean) -> Unit = {},
    nonContactDeliveryState: CheckState = CheckState.Visible(false),
    onNonContactDeliveryChange: (Boolean) -> Unit = {},
    courierItem: DeliveryTypeItem? = null,
    pickupItem: DeliveryTypeItem? = null,
    homeDeliveryAddress: DeliveryAddress = DeliveryAddress(),
    homeDeliveryVisibility: DeliveryType = DeliveryType.INVISIBLE,
    onHomeDeliveryDataChange: (DeliveryAddress) -> Unit = {},
    onStreetSuggested: (SuggestedStreet) -> Unit = {},
    canPickUserAddress: Boolean = true,
    onPickUserAddressClick: () -> Unit = {},
    onCourierItemClick: () -> Unit = {},
    onPickupItemClick: () -> Unit = {},
    transportCompanies: List<TransportCompanyItemVO> = emptyList(),
    onTransportCompanyItemClick: (TransportCompanyItemVO) -> Unit = {},
    passportData: PassportDataVO = PassportDataVO(),
    onPassportDataChange: (PassportDataVO) -> Unit = {},
    paymentMethods: List<PaymentMethodItemVO> = emptyList(),
    onPaymentMethodClick: (PaymentMethodItemVO) -> Unit = {},
    deliveryInfo: DeliveryState = DeliveryState.Empty,
    userComment: String = "",
    onUserCommentChange: (String) -> Unit = {},
    cardWithdrawState: PointsState = PointsState.Hidden,
    onCardWithdrawSumChange: (Int) -> Unit = {},
    onCardWithdrawClick: () -> Unit = {},
    onCardDontWithdrawClick: () -> Unit = {},
    orderButtonState: PointsCounter = PointsCounter(0, false),
    onOrderButtonClick: () -> Unit = {},
    onPaymentMethodsInfoClick: () -> Unit = {},
    orderSummary: OrderSummaryVO = OrderSummaryVO(),
    streetSuggestionService: StreetSuggestionService,
    showPaymentMethodsInfo: MutableState<Boolean> = mutableStateOf(false),
    paymentMethodsInfoUrl: String = "",
    onPickMapDeliveryAddressClick: () -> Unit
) {
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    // These shared flows have no replay and no buffer. remember keeps the same instances across
    // recompositions, so the blocks that received them stay subscribed. An emission made while no
    // block is collecting is dropped.
    val personalDataEvents = remember { MutableSharedFlow<Boolean>() }
    val homeDeliveryEvents = remember { MutableSharedFlow<Boolean>() }
    val passportDataEvents = remember { MutableSharedFlow<Boolean>() }

    // Screen events are routed to the scroll state and to the form sections
    LaunchedEffect(events) {
        // Collection restarts whenever a different events flow instance is passed in. Events are
        // handled in order, one at a time inside collect, so a handler that suspends delays the
        // events after it.
        events.collect { event ->
            handleOrderingEvent(event, scrollState, personalDataEvents, homeDeliveryEvents, passportDataEvents)
        }
    }

    // ProvideScrollHelper gets the same scrollState that the Column below scrolls with. The
    // comment field's scrollHelper modifier is applied inside this scope.
    ProvideScrollHelper(scrollState) {
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(16.dp)
        ) {
            val focusManager = LocalFocusManager.current
            // Hidden when the message is blank, and that includes text made only of whitespace.
            AnimatedVisibility(visible = infoMessage.isNotBlank()) {
                Text(text = infoMessage)
            }
            BlockHeader(stringResource(R.string.header_client_info), 0.dp, false)
            // The city is shown as an outlined button. A tap only notifies the view model, and the
            // label changes only when the city flow emits a new name.
            OutlinedButton(
                onClick = onCityNameClick,
                border = BorderStroke(0.5.dp, Color.LightGray),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.Black)
            ) {
                Text(text = cityName)
            }
            Spacer(modifier = Modifier.height(6.dp))
            Column(modifier = Modifier.padding(horizontal = 8.dp)) {
                // Editability comes from isPersonalDataEditable. The block also gets the focus
                // manager and personalDataEvents, so the event handler above can reach it.
                PersonalDataBlock(
                    personalData,
                    isPersonalDataEditable,
                    focusManager,
                    personalDataEvents,
                    onPersonalDataChange
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // AnimatedVisibility keeps its content composed during the exit animation. While
            // fading out, OperatorCallCheckbox and NonContactDeliveryCheckbox are therefore still
            // called with the non-Visible state, so they must accept any CheckState.
            AnimatedVisibility(visible = operatorCallState is CheckState.Visible) {
                OperatorCallCheckbox(operatorCallState, onOperatorCallRequiredChange)
            }
            AnimatedVisibility(visible = nonContactDeliveryState is CheckState.Visible) {
                NonContactDeliveryCheckbox(nonContactDeliveryState, onNonContactDeliveryChange)
            }
            Spacer(modifier = Modifier.height(8.dp))
            BlockHeader(stringResource(R.string.header_delivery_type))
            Column(modifier = Modifier.padding(horizontal = 8.dp)) {
                // A null item leaves out its radio button, but the Divider is always drawn. With
                // one item missing, the divider still shows above or below the remaining one.
                courierItem?.let {
                    DeliveryTypeRadioButton(it, onCourierItemClick)
                }
                Divider()
                pickupItem?.let {
                    DeliveryTypeRadioButton(it, onPickupItemClick)
                }
            }
            // The form receives the DeliveryType itself rather than a flag, together with cityCode
            // for street suggestions and homeDeliveryEvents from the event handler. As with the
            // checkboxes, it is still composed with INVISIBLE during its exit animation.
            AnimatedVisibility(visible = homeDeliveryVisibility != DeliveryType.INVISIBLE) {
                HomeDeliveryForm(
                    canPickUserAddress,
                    onPickUserAddressClick,
                    homeDeliveryVisibility,
                    homeDeliveryAddress,
                    onHomeDeliveryDataChange,
                    onStreetSuggested,
                    streetSuggestionService,
                    cityCode,
                    homeDeliveryEvents,
                    onPickMapDeliveryAddressClick
                )
            }
            // DeliveryInfoBlock gets the whole DeliveryState. During the exit animation it is
            // still called with a non-Visible state, so it must handle Empty as well.
            AnimatedVisibility(visible = deliveryInfo is DeliveryState.Visible) {
                DeliveryInfoBlock(deliveryInfo)
            }
            AnimatedVisibility(visible = transportCompanies.isNotEmpty()) {
                TransportCompanyList(transportCompanies, onTransportCompanyItemClick)
            }
            // Shown only while passportData.isRequired is true. The block shares
            // passportDataEvents with handleOrderingEvent.
            AnimatedVisibility(visible = passportData.isRequired) {
                PassportInfoBlock(passportData, onPassportDataChange, passportDataEvents)
            }
            AnimatedVisibility(visible = paymentMethods.isNotEmpty()) {
                PaymentMethodsBlock(onPaymentMethodsInfoClick, paymentMethods, onPaymentMethodClick)
            }
            Box(modifier = Modifier.padding(start = 4.dp, top = 16.dp, end = 4.dp)) {
                // The comment field is fully controlled: it shows userComment and changes only
                // when the view model's comment flow emits the text sent through
                // onUserCommentChange. If the callback drops input, the field stops changing.
                OutlinedTextField(
                    value = userComment,
                    onValueChange = onUserCommentChange,
                    modifier = Modifier
                        .defaultMinSize(minHeight = 75.dp)
                        .scrollHelper()
                        .fillMaxWidth(),
                    label = { Text(stringResource(R.string.label_user_comment)) },
                    placeholder = { Text(stringResource(R.string.hint_user_comment)) },
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The block takes three separate callbacks: withdraw, don't withdraw, and the chosen
            // sum as an Int. As above, it is still composed with the non-Visible PointsState while
            // animating out.
            AnimatedVisibility(visible = cardWithdrawState is PointsState.Visible) {
                CardWithdrawBlock(
                    cardWithdrawState,
                    onCardWithdrawClick,
                    onCardDontWithdrawClick,
                    onCardWithdrawSumChange
                )
            }
            Spacer(modifier = Modifier.height(22.dp))
            OrderSummary(orderSummary)
            Spacer(modifier = Modifier.height(16.dp))
            // Resolved once and used both as the button label and in the privacy terms note, so
            // the note names the same button text the user sees.
            val orderButtonText = stringResource(R.string.btn_send_order)
            // animateContentSize lets the button resize smoothly when OrderButtonContent draws
            // different content for a new orderButtonState.
            Button(
                onClick = onOrderButtonClick,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .animateContentSize(),
                enabled = true,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = AppColors.primary,
                    contentColor = Color.White,
                    disabledBackgroundColor = Color.LightGray,
                    disabledContentColor = Color.White
                ),
                contentPadding = PaddingValues(horizontal = 28.dp, vertical = 12.dp)
            ) {
                // OrderButtonContent receives the Android context along with the PointsCounter
                // state and the resolved label.
                OrderButtonContent(orderButtonState, context, orderButtonText)
            }
            Spacer(modifier = Modifier.height(8.dp))
            AgreeWithPrivacyTermsNote(orderButtonText)
        }
    }

    // Placed outside ProvideScrollHelper and the scrolling Column, so the popup does not scroll
    // with the form. Dismissing it clears the flag shared with OrderingScreen, and the next URL
    // from the view model raises it again.
    FullScreenPopup(
        showPaymentMethodsInfo.value,
        stringResource(R.string.header_payment_method),
        { showPaymentMethodsInfo.value = false }
    ) {
        EmbeddedWebPageView(content = paymentMethodsInfoUrl)
    }
}
