/*
 * Backs the checkout screen: it loads the cart and the user's contacts, then the city's order
 * parameters, delivery schedules and delivery points, and turns the user's choices into read-only
 * flows for the UI. Control runs from start through setCity and loadCityData to selectPickupPoint
 * and onPickupPointChanged, which rebuilds every derived view and restarts two jobs: the summary
 * job prices delivery and bonuses, and the raise job prices the raise to the floor. Most state
 * sits in mutable fields shared by these steps, so pickupPointSelector must be set before start,
 * and start must finish loading before other calls read cart, balance or creationParams.
 * onSendOrderClick validates, sendOrder posts the order once, and the init collector loads the
 * accepted order page after a successful result.
 */
package ru.mimevan.presentation.ordering

import app.analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.checkout.model.DeliveryAddress
import checkout.DeliveryType
import app.checkout.model.PassportDataVO
import app.checkout.model.PaymentMethodItemVO
import app.checkout.model.PersonalDataVO
import checkout.PointsCounter
import app.checkout.model.TransportCompanyItemVO
import checkout.bonusIncompatiblePaymentMethodIds
import checkout.toDeliveryAddress
import checkout.toPriceInfo
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.ui.graphics.Color
import checks.FormatChecker
import com.google.gson.JsonElement
import com.tallebex.mimevan.android.R
import java.text.DecimalFormat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import logging.AppLogger
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import pricing.PriceCalculator
import ru.mimevan.data.DeliveryIntervalsResponse
import ru.mimevan.data.PaymentMethod
import ru.mimevan.data.SendOrderResult
import ru.mimevan.data.UserBalance
import ru.mimevan.data.UserRepository
import ru.mimevan.data.ordering.CourierDeliveriesAndPickupPoints
import ru.mimevan.data.ordering.DeliveryDayEntry
import ru.mimevan.data.ordering.DeliveryTimeEntry
import ru.mimevan.data.ordering.OperatorCallRequired
import ru.mimevan.data.ordering.OrderingHelpers
import ru.mimevan.data.ordering.OrderingService
import ru.mimevan.data.ordering.ParamsForCreationAnOrder
import ru.mimevan.data.ordering.PassportRequired
import ru.mimevan.data.ordering.PickupPoint
import ru.mimevan.data.ordering.RaiseInfo
import ru.mimevan.data.ordering.fullAddress
import ru.mimevan.model.Address
import ru.mimevan.model.Cart
import ru.mimevan.model.CityInfo
import ru.mimevan.model.GeoConstants
import ru.mimevan.model.SuggestedStreet
import ru.mimevan.model.UserInfo2
import ru.mimevan.model.isLoggedIn
import ru.mimevan.model.toCityInfo
import ru.mimevan.util.correctDeliveryTimeText
import ru.mimevan.util.dataOrThrow
import ru.mimevan.util.formatRuble
import ru.mimevan.util.WebResult
import ru.mimevan.util.formatRussianPhoneNumber
import resources.ResourceStrings
import selection.ListPicker
import timber.log.Timber

/**
 * userRepository supplies the signed-in user, the last chosen city, the cart and the contacts;
 * orderingService makes every order request; tracker records the checkout start and the purchase;
 * stringsProvider formats the texts shown in the summary and the messages.
 */
class OrderingViewModel(
    private val userRepository: UserRepository,
    private val stringsProvider: ResourceStrings,
    private val tracker: AnalyticsTracker,
    internal val orderingService: OrderingService
) : ViewModel() {

    // --- Состояния ---

    sealed class AmountState {
        /**
         * Set by start or setCity when loading throws anything but a CancellationException;
         * onRetryClick runs start again to leave it.
         */
        object Error : AmountState()
        /**
         * The initial state, and set again at the start of every city change while the city's data
         * loads.
         */
        object Loading : AmountState()
        /**
         * Set by loadCityData once the delivery points are fetched and before a point is selected,
         * so Ready does not mean the delivery price is known yet.
         */
        object Ready : AmountState()
    }

    // --- Поля данных ---

    private var podeliInfo: JsonObject? = null
    /**
     * No shown code reassigns it, so while it stays true onPickupPointChanged chooses
     * DeliveryType.FULL; false would choose MAP_PROVIDED instead.
     */
    private var useMap: Boolean = true

    /**
     * sendOrder returns early while this job is active, so a double tap posts one order.
     */
    private var sendOrderJob: Job? = null
    /**
     * setCity cancels the previous load before starting a new one, so only the latest city's data
     * ends up in the fields.
     */
    private var cityChangeJob: Job? = null
    /**
     * Replaced by restartRaiseJob, which cancels the running one first.
     */
    private var raiseJob: Job? = null
    /**
     * Replaced by restartSummaryJob; waitForPending joins it so the raise job can wait for the
     * delivery price.
     */
    private var summaryJob: Job? = null

    // --- Колбэки ---

    private lateinit var pickupPointSelector: PickupPointSelector
    /**
     * These four are lateinit and set only by their set... methods; reading one before its setter
     * ran throws UninitializedPropertyAccessException. pickupPointSelector is read on every city
     * load through updateDeliveryOptions, deliveryAddressSelector by pickAddressFromSelector.
     */
    private lateinit var deliveryAddressSelector: DeliveryAddressSelector
    /**
     * Read only by requestDeliveryDataByMap, that is only when the selected point prices by map
     * and a street is entered.
     */
    private lateinit var distancePriceService: PriceCalculator
    /**
     * Read only by pickUserAddress.
     */
    private lateinit var userAddressPicker: ListPicker

    /**
     * Set by start; onRetryClick passes it back to start, and loadDetailedCart sends it with the
     * cart request.
     */
    private lateinit var promoCode: String
    /**
     * Assigned in loadUserContacts; amountWithDiscount and the summary read it, so nothing that
     * prices the order may run before start has loaded it.
     */
    internal lateinit var cart: Cart
    /**
     * Taken from the contacts; pickUserAddress offers these and findMatchingAddress searches them.
     */
    private lateinit var userAddresses: List<Address>
    /**
     * Cleared on every city change; when no pickup point is selected, updateDeliveryOptions builds
     * the pickup description from its city and street.
     */
    private var pickupAddressInfo: PickupPointSelector.PickupInfoResult? = null
    /**
     * Taken from the contacts; updateBonusesState lists its certificate and bonus amounts when
     * they are above zero.
     */
    private lateinit var balance: UserBalance
    /**
     * Both courier and pickup options are PickupPoint values, told apart by isPickup; null after a
     * city change until selectPickupPoint runs.
     */
    private var selectedPickupPoint: PickupPoint? = null
    /**
     * Upper bound for the bonus slider; 0 hides the bonus block.
     */
    private var bonusMaxPaid: Int = 0
    /**
     * sendOrder does nothing while this is null.
     */
    private var paymentMethod: PaymentMethod? = null
    /**
     * Passed as maxTotal of the visible bonus state.
     */
    private var bonusAmount: Int = 0
    /**
     * The summary's note, shown with the bonus block; empty when the summary is null.
     */
    private var pointsNote: String = ""
    /**
     * Rebuilt in selectPickupPoint from the point type's methods whose order-cost range contains
     * the current amount.
     */
    private var availablePaymentMethods: List<PaymentMethod> = emptyList()
    /**
     * resetCartState nulls it at the start of every summary run and updateDeliveryPrice sets it at
     * the end, so the total's calculated flag is false while a run is in flight or when no point
     * is selected.
     */
    private var deliveryPrice: Int? = null // null — стоимость доставки ещё не рассчитана
    /**
     * Filled by requestOrderingParams; holds the minimum order prices, the delivery cost rules and
     * the payment methods for each delivery type.
     */
    private lateinit var creationParams: ParamsForCreationAnOrder
    /**
     * Filled by requestOrderingParams; updateDeliveryTimeState takes the courier or pickup
     * schedules from it.
     */
    private lateinit var deliveryTimeInfo: DeliveryIntervalsResponse
    /**
     * Known only after a map-priced delivery; updateDeliveryTimeState then drops intervals by
     * distance and weight.
     */
    private var distanceFromCity: Double? = null
    /**
     * The city's delivery points from loadCityData; null while a city loads, which makes
     * refreshPickupPoints show an empty list and selectFirstPickupPoint do nothing.
     */
    private var pickupPoints: List<PickupPoint>? = null
    /**
     * null until the raise job hands in a result through applyRaiseInfo; restartRaiseJob clears it
     * first, and validateOrder refuses a lift request while it is null.
     */
    internal var raiseInfo: RaiseInfo? = null
    /**
     * The cheapest courier date and cost shown under the courier option; null while a city loads.
     */
    private var minDatesCosts: CourierDeliveriesAndPickupPoints.MinDatesCostsForDelivery? = null
    /**
     * Set only after a successful send; from then on sendOrder returns at once.
     */
    private var isOrderSent: Boolean = false
    /**
     * Comes from the address selector and is sent with the order; handleCityChange clears it.
     */
    private var userComment: String? = null
    /**
     * Set at the start of loadCityData; restartRaiseJob tells the raise job whether a city has
     * been loaded yet.
     */
    private var cityInfo: CityInfo? = null

    // --- StateFlow'ы ---

    private val cityPickerFlow = MutableStateFlow<String?>(null)
    /**
     * No replay and no buffer: emit waits until every collector has taken the result, and the init
     * collector is always one of them.
     */
    private val orderResultsFlow = MutableSharedFlow<SendOrderResult>()
    /**
     * Drives the screen's loading, error and ready states.
     */
    private val amountState = MutableStateFlow<AmountState>(AmountState.Loading)
    /**
     * Starts at the default city; start replaces it with the last saved city.
     */
    private val cityStateFlow = MutableStateFlow(GeoConstants.defaultCity())
    private val personalDataFlow = MutableStateFlow(PersonalDataVO())
    /**
     * Idle hides the operator call box, Visible carries whether it is ticked.
     */
    private val operatorCheckboxFlow = MutableStateFlow<CheckState>(CheckState.Idle)
    /**
     * The non-contact delivery box, in the same Idle and Visible form.
     */
    private val checkboxStateFlow = MutableStateFlow<CheckState>(CheckState.Idle)
    private val homeDeliveryFlow = MutableStateFlow(DeliveryAddress())
    private val fullNameVisibleFlow = MutableStateFlow(false)
    /**
     * Whether and how the home delivery form shows; INVISIBLE while loading or when the courier
     * minimum is not reached.
     */
    private val deliveryTypeFlow = MutableStateFlow(DeliveryType.INVISIBLE)
    private val deliveryOptionCourierFlow = MutableStateFlow(DeliveryTypeItem())
    private val deliveryOptionPickupFlow = MutableStateFlow(DeliveryTypeItem())
    /**
     * Empty when no point is selected or no intervals match it.
     */
    private val deliveryTimeSelectorFlow = MutableStateFlow<DeliveryState>(DeliveryState.Empty)
    private val transportCompaniesFlow = MutableStateFlow<List<TransportCompanyItemVO>>(emptyList())
    private val passportFlowState = MutableStateFlow(PassportDataVO())
    private val paymentMethodItemsFlow = MutableStateFlow<List<PaymentMethodItemVO>>(emptyList())
    private val commentFlow = MutableStateFlow("")
    private val cartStateFlow = MutableStateFlow(OrderSummaryVO())
    private val bonusStateFlow = MutableStateFlow<PointsState>(PointsState.Hidden)
    /**
     * The order button's total with a flag telling whether the delivery price is known.
     */
    private val totalStateFlow = MutableStateFlow(PointsCounter(0, false))
    private val infoMessageFlow = MutableStateFlow("")
    /**
     * Set once in loadUserContacts from whether the user is signed in; it also decides
     * canPickUserAddress.
     */
    private val isBonusApplicableFlow = MutableStateFlow(false)
    /**
     * No buffer: a request emitted while nothing collects citySelectionRequests is lost.
     */
    private val cityUpdatesFlow = MutableSharedFlow<CityInfo>()
    /**
     * Each validation result feeds both the messages flow and the events flow.
     */
    private val validationErrorsFlow = MutableSharedFlow<OrderValidationResult>()
    private val pickupPointInfoFlow = MutableSharedFlow<Pair<PickupPoint, List<String>>>()
    /**
     * No replay, one buffered slot and DROP_OLDEST, so tryEmit never suspends and a slow collector
     * sees only the newest notice; with no collector the notice is dropped.
     */
    private val bonusMessagesFlow = MutableSharedFlow<String>(0, 1, BufferOverflow.DROP_OLDEST)
    private val bonusMessages = bonusMessagesFlow.asSharedFlow()

    /**
     * Stays false until collected and stops five seconds after the last collector goes away.
     */
    private val userInfoFlowState = userRepository.userInfoFlow
        .map { it != null && it.isLoggedIn() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Each getter wraps its mutable flow in a read-only view, so the UI can observe but not write.
     */
    fun getBonusFlow(): StateFlow<PointsState> = bonusStateFlow.asStateFlow()
    fun getCityFlow(): StateFlow<CityInfo> = cityStateFlow.asStateFlow()
    fun getDeliveryTimeSelectorFlow(): StateFlow<DeliveryState> = deliveryTimeSelectorFlow.asStateFlow()
    fun getCourierOptionFlow(): StateFlow<DeliveryTypeItem> = deliveryOptionCourierFlow.asStateFlow()
    fun getPickupOptionFlow(): StateFlow<DeliveryTypeItem> = deliveryOptionPickupFlow.asStateFlow()
    fun getHomeDeliveryFlow(): StateFlow<DeliveryAddress> = homeDeliveryFlow.asStateFlow()
    fun getDeliveryTypeFlow(): StateFlow<DeliveryType> = deliveryTypeFlow.asStateFlow()
    fun getAmountStateFlow(): StateFlow<AmountState> = amountState.asStateFlow()
    fun getNonContactDeliveryFlow(): StateFlow<CheckState> = checkboxStateFlow.asStateFlow()
    fun getOrderResultsFlow(): SharedFlow<SendOrderResult> = orderResultsFlow.asSharedFlow()
    fun getOperatorCallFlow(): StateFlow<CheckState> = operatorCheckboxFlow.asStateFlow()
    fun getCityPickerFlow(): StateFlow<String?> = cityPickerFlow.asStateFlow()
    fun getTotalFlow(): StateFlow<PointsCounter> = totalStateFlow.asStateFlow()
    fun getCartFlow(): StateFlow<OrderSummaryVO> = cartStateFlow.asStateFlow()
    fun getPassportFlow(): StateFlow<PassportDataVO> = passportFlowState.asStateFlow()
    fun getPaymentMethodsFlow(): StateFlow<List<PaymentMethodItemVO>> = paymentMethodItemsFlow.asStateFlow()
    fun getPersonalDataFlow(): StateFlow<PersonalDataVO> = personalDataFlow.asStateFlow()
    fun getCityUpdatesFlow(): SharedFlow<CityInfo> = cityUpdatesFlow.asSharedFlow()
    fun getBonusMessagesFlow(): SharedFlow<String> = bonusMessages
    fun getPickupPointInfoFlow(): SharedFlow<Pair<PickupPoint, List<String>>> = pickupPointInfoFlow.asSharedFlow()
    /**
     * Unlike the others this returns the mutable flow itself; updateInfoMessage overwrites
     * whatever a caller writes at the next point change.
     */
    fun getInfoMessageFlow(): MutableStateFlow<String> = infoMessageFlow
    fun getTransportCompaniesFlow(): StateFlow<List<TransportCompanyItemVO>> = transportCompaniesFlow.asStateFlow()
    fun getCommentFlow(): StateFlow<String> = commentFlow.asStateFlow()
    fun getValidationErrorsFlow(): SharedFlow<OrderValidationResult> = validationErrorsFlow.asSharedFlow()
    fun getFullNameVisibleFlow(): StateFlow<Boolean> = fullNameVisibleFlow.asStateFlow()
    fun getBonusApplicableFlow(): StateFlow<Boolean> = isBonusApplicableFlow.asStateFlow()

    // --- Вычисляемые свойства ---

    val amountWithDiscount: Int
        get() = cart.amountWithDiscount.toInt()

    /**
     * 0 until raiseInfo arrives, then the cost matching the elevator flag: with costWithElevator
     * 200 and costWithoutElevator 500, an address without elevator gives 500.
     */
    internal val raisesCost: Int
        get() {
            val raise = raiseInfo ?: return 0
            return if (getHomeDeliveryFlow().value.elevator) {
                raise.costWithElevator
            } else {
                raise.costWithoutElevator
            }
        }

    /**
     * A missing delivery price counts as 0, so with a raise of 300 and no price yet this is 300.
     */
    private val raiseAndDeliveryCost: Int
        get() = raisesCost + (deliveryPrice ?: 0)

    /**
     * amountWithDiscount is truncated to Int before the comparison, so a cart of 999.9 against a
     * minimum of 1000 is below it.
     */
    private val isCourierMinimumReached: Boolean
        get() = amountWithDiscount >= creationParams.minOrderPriceForCourierDelivery

    // --- Вспомогательные методы ---

    private fun hasStreet(): Boolean = !getHomeDeliveryFlow().value.street.isBlank()

    /**
     * False from the start of a summary run until updateDeliveryPrice finishes.
     */
    private fun isDeliveryPriceCalculated(): Boolean = deliveryPrice != null

    /**
     * False when nothing is selected or the selected point is a courier option.
     */
    private fun isPickupSelected(): Boolean {
        val point = selectedPickupPoint
        return point != null && point.isPickup
    }

    /**
     * False for a signed-out user or one without auth data.
     */
    private fun isRegularUser(): Boolean {
        val info = userRepository.userInfoFlow.value
        if (info != null) {
            val authData = info.authData
            if (authData != null) {
                return authData.isRegular
            }
        }
        return false
    }

    /**
     * -1 when no point is selected.
     */
    private fun getDeliveryTkId(): Int = selectedPickupPoint?.deliveryTkId ?: -1

    /**
     * Any missing or negative type id is sent as 2.
     */
    private fun getDeliveryTypeIdOrDefault(): Int {
        val typeId = selectedPickupPoint?.deliveryTypeId ?: -1
        return if (typeId < 0) 2 else typeId
    }

    /**
     * validateOrder and sendOrder both use the formatted form, so the phone checked is the phone
     * sent.
     */
    private fun getFormattedAltPhone(): String {
        return getPersonalDataFlow().value.phoneAdditional.formatRussianPhoneNumber()
    }

    private fun getFormattedPhone(): String {
        return getPersonalDataFlow().value.phoneMain.formatRussianPhoneNumber()
    }

    /**
     * null once the amount reaches the pickup minimum; otherwise the message with that minimum
     * formatted in rubles.
     */
    fun getMinOrderPriceForPickupMessage(): String? {
        if (amountWithDiscount < creationParams.minOrderPriceForPickup) {
            val price = creationParams.minOrderPriceForPickup.toInt().formatRuble(stringsProvider, true)
            return stringsProvider.getFormattedString(R.string.min_order_price_is, price)
        }
        return null
    }

    /**
     * null once the courier minimum is reached; onPickupPointChanged also uses this null to decide
     * whether the home delivery form shows.
     */
    fun getMinOrderPriceMessage(): String? {
        if (!isCourierMinimumReached) {
            val price = creationParams.minOrderPriceForCourierDelivery.toInt().formatRuble(stringsProvider, true)
            return stringsProvider.getFormattedString(R.string.minimal_price_for_delivery, price)
        }
        return null
    }

    /**
     * Keeps only the pickup methods present in the shown payment list, that is the ones available
     * for the current point, and drops those without a description.
     */
    private fun getSelfDeliveryPaymentDescriptions(): List<String> {
        return creationParams.selfDeliveryPaymentMethods
            .filter { method -> getPaymentMethodsFlow().value.any { item -> item.method == method } }
            .mapNotNull { it.description }
    }

    /**
     * The courier counterpart of getSelfDeliveryPaymentDescriptions, filtered the same way.
     */
    private fun getCourierPaymentDescriptions(): List<String> {
        return creationParams.courierPaymentMethods
            .filter { method -> getPaymentMethodsFlow().value.any { item -> item.method == method } }
            .mapNotNull { it.description }
    }

    /**
     * Any price of 0 or below gets the literal free-delivery text instead of a ruble amount.
     */
    private fun formatDeliveryPrice(price: Int): String {
        return if (price > 0) price.formatRuble(stringsProvider) else "бесплатно"
    }

    /**
     * A saved address matches only when the city code and all seven address fields equal the
     * form's; null when none does, and indexOf(null) then gives -1 in pickUserAddress.
     */
    private fun findMatchingAddress(): Address? {
        val city = getCityFlow().value
        return userAddresses.firstOrNull {
            it.cityCode == city.code &&
                it.street == getHomeDeliveryFlow().value.street &&
                it.house == getHomeDeliveryFlow().value.house &&
                it.building == getHomeDeliveryFlow().value.building &&
                it.flat == getHomeDeliveryFlow().value.flat &&
                it.entrance == getHomeDeliveryFlow().value.entrance &&
                it.floor == getHomeDeliveryFlow().value.floor &&
                it.entryphone == getHomeDeliveryFlow().value.entryphone
        }
    }

    // --- Публичные методы ---

    fun setDeliveryAddressSelector(deliveryAddressSelector: DeliveryAddressSelector) {
        this.deliveryAddressSelector = deliveryAddressSelector
    }

    /**
     * Must be set before a map-priced point is selected with a street entered, or the summary job
     * fails and only logs the error.
     */
    fun setDistancePriceService(service: PriceCalculator) {
        distancePriceService = service
    }

    fun setPickupPointSelector(pickupPointSelector: PickupPointSelector) {
        this.pickupPointSelector = pickupPointSelector
    }

    fun setUserAddressPicker(picker: ListPicker) {
        userAddressPicker = picker
    }

    /**
     * Loads cart and contacts first because setCity's loading needs the cart; setCity launches its
     * own job, so a failed city load is handled there, not in this try. applyPromoCode and
     * onRetryClick call this again, which reloads everything with the given code.
     */
    fun start(promoCode: String) {
        this.promoCode = promoCode
        totalStateFlow.value = PointsCounter(10001, true)
        viewModelScope.launch {
            try {
                loadUserContacts()
                setCity(userRepository.lastHostCity)
            } catch (e: Throwable) {
                // Cancellation, such as the scope being cleared, leaves the screen state as it is.
                if (e !is CancellationException) {
                    Timber.e(e, "Ordering start error: $e")
                    amountState.value = AmountState.Error
                }
            }
        }
    }

    /**
     * Choosing the city already shown does nothing; any other city reloads all city data.
     */
    fun selectCity(cityInfo: CityInfo) {
        if (getCityFlow().value.sameCity(cityInfo)) {
            Timber.d("Same city selected '$cityInfo' SKIP")
            return
        }
        viewModelScope.launch {
            setCity(cityInfo)
        }
    }

    /**
     * Asks the screen to open the city picker with the current city; selectCity receives the
     * answer.
     */
    fun onChangeCityClick() {
        viewModelScope.launch {
            cityUpdatesFlow.emit(getCityFlow().value)
        }
    }

    /**
     * Runs setCity directly, even when the default city is already shown.
     */
    fun resetCity() {
        setCity(GeoConstants.defaultCity())
    }

    /**
     * Selects the first entry of the city's delivery point list; nothing happens while the list is
     * loading or empty.
     */
    fun onCourierDeliveryClick() {
        selectFirstPickupPoint()
    }

    fun onPickupDeliveryClick() {
        pickPickupPoint()
    }

    fun onDeliveryAddressClick() {
        pickAddressFromSelector()
    }

    /**
     * Shows the point's name with the descriptions of the payment methods of its delivery type;
     * paymentMethodsInfoUrl turns this pair into HTML.
     */
    fun onPickupPointInfoClick() {
        val point = selectedPickupPoint ?: return
        viewModelScope.launch {
            val descriptions = if (point.isPickup) {
                getSelfDeliveryPaymentDescriptions()
            } else {
                getCourierPaymentDescriptions()
            }
            pickupPointInfoFlow.emit(point to descriptions)
        }
    }

    /**
     * The new address carries only the street text, so house, flat and the other fields are reset
     * to their defaults.
     */
    fun selectSuggestedStreet(street: SuggestedStreet) {
        handleCityChange(street.toCityInfo(), DeliveryAddress(street = street.display_text))
    }

    fun selectTableCell(item: TransportCompanyItemVO) {
        val point = item.point
        if (point != null) {
            selectPickupPoint(point)
        }
    }

    fun setComment(value: String) {
        commentFlow.value = value
    }

    fun setOperatorCallChecked(checked: Boolean) {
        val state = operatorCheckboxFlow.value
        val isVisible = state is CheckState.Visible
        operatorCheckboxFlow.value = (state as CheckState.Visible).copy(checked = checked)
    }

    /**
     * selectPrepaid is true here, so ticking the box also selects the payment method with id 4
     * when the point's type offers it.
     */
    fun setNonContactDeliveryChecked(checked: Boolean) {
        setNonContactDelivery(checked, true)
    }

    fun onBonusesWithdrawOff() {
        updateBonusesState(withdraw = false)
    }

    fun onBonusesWithdrawOn() {
        updateBonusesState(withdraw = true)
    }

    /**
     * updateBonusesState caps the value: with bonusMaxPaid 500, an input of 800 becomes 500.
     */
    fun onBonusAmountChange(amount: Int) {
        updateBonusesState(value = amount)
    }

    fun setPassportData(data: PassportDataVO) {
        passportFlowState.value = data
    }

    fun setPersonalData(data: PersonalDataVO) {
        personalDataFlow.value = data
    }

    /**
     * Old values are read before the replace so the two checks can tell what changed: a new floor,
     * elevator or lift flag re-prices the raise, a new street, house or building re-prices
     * delivery, and a new flat alone restarts neither job.
     */
    fun onHomeDeliveryDataChange(data: DeliveryAddress) {
        Timber.d("onHomeDeliveryDataChange")
        val floor = homeDeliveryFlow.value.floor
        val elevator = homeDeliveryFlow.value.elevator
        val liftToFloor = homeDeliveryFlow.value.liftToFloor
        val street = homeDeliveryFlow.value.street
        val house = homeDeliveryFlow.value.house
        val building = homeDeliveryFlow.value.building
        // The flow must hold the new address before the jobs restart, because both read it.
        homeDeliveryFlow.value = data
        if (floor != data.floor || elevator != data.elevator || liftToFloor != data.liftToFloor) {
            restartRaiseJob()
        }
        if (street != data.street || house != data.house || building != data.building) {
            restartSummaryJob()
        }
    }

    fun onPaymentMethodSelected(item: PaymentMethodItemVO) {
        val method = item.method
        if (method != null) {
            selectPaymentMethod(method)
        }
    }

    /**
     * The picker gets the index of the saved address equal to the form, or -1 when none matches.
     */
    fun pickUserAddress() {
        viewModelScope.launch {
            val index = userAddresses.indexOf(findMatchingAddress())
            val address = userAddressPicker.chooseFromList(userAddresses, index) as Address?
            if (address != null) {
                handleCityChange(address.toCityInfo(), address.toDeliveryAddress())
            }
        }
    }

    /**
     * The selector returns the address and a comment; the comment is kept for the order even when
     * the city stays the same.
     */
    fun pickAddressFromSelector() {
        viewModelScope.launch {
            val picked = deliveryAddressSelector.pickAddress()
            if (picked != null) {
                val (result, comment) = picked
                userComment = comment
                val address = DeliveryAddress(
                    result.street, result.house, result.building, result.flat,
                    result.entrance, result.floor, result.entryphone
                )
                // A new city gets its region code from GeoConstants.inferRegionCode, since the
                // picked result carries only name and code.
                if (getCityFlow().value.code != result.city.code) {
                    setCity(
                        CityInfo(
                            result.city.name,
                            result.city.code,
                            regionCode = GeoConstants.inferRegionCode(result.city.code)
                        ),
                        address = address
                    )
                } else {
                    // Even in the same city setCity reloads all city data and clears the form,
                    // then loadCityData applies the picked address.
                    setCity(getCityFlow().value, address = address)
                }
            }
        }
    }

    /**
     * Nothing happens while the selector reports itself unavailable; updateDeliveryOptions shows
     * the pickup option disabled in that case.
     */
    fun pickPickupPoint() {
        if (!pickupPointSelector.isAvailable()) {
            return
        }
        viewModelScope.launch {
            val point = pickupPointSelector.selectPoint()
            if (point != null) {
                selectPickupPoint(point)
            }
        }
    }

    fun selectFirstPickupPoint() {
        val points = pickupPoints
        if (points != null) {
            val point = points.firstOrNull()
            if (point != null) {
                selectPickupPoint(point)
            }
        }
    }

    /**
     * Only a Valid result reaches sendOrder; any other result goes to the validation flow, which
     * feeds messages and events.
     */
    fun onSendOrderClick() {
        val validation = validateOrder()
        if (validation !is OrderValidationResult.Valid) {
            viewModelScope.launch {
                validationErrorsFlow.emit(validation)
            }
            return
        }
        sendOrder(false)
    }

    /**
     * Returns silently while a send is running, after a successful send, or without a payment
     * method. force is passed straight to orderingService.sendOrder.
     */
    fun sendOrder(force: Boolean) {
        if (sendOrderJob?.isActive == true || isOrderSent || paymentMethod == null) {
            return
        }
        // These values are read when the send starts, while the personal data, passport and
        // address below are read inside the coroutine.
        val originalDeliveryPrice = selectedPickupPoint?.originalDeliveryPrice ?: "0"
        val timeSelectorState = getDeliveryTimeSelectorFlow().value
        val deliveryTkDays = selectedPickupPoint?.deliveryTkDays
        val deliveryTime = (timeSelectorState as? DeliveryState.Visible)?.time
        val operatorCallState = getOperatorCallFlow().value
        // 2 — звонок оператора отключён для точки, 1 — клиент просит позвонить, 0 — не просит
        val operatorCall = if (selectedPickupPoint?.operatorCallRequired == OperatorCallRequired.off) {
            2
        } else if (operatorCallState is CheckState.Visible && operatorCallState.checked) {
            1
        } else {
            0
        }
        // Sent in ISO yyyy-MM-dd form, or the literal n/a when no date is entered.
        val passportDate = getPassportFlow().value.date?.let { DateTimeFormatter.ISO_LOCAL_DATE.format(it) } ?: "n/a"
        val nonContactState = getNonContactDeliveryFlow().value
        // Bonuses go out only when the bonus block is visible and withdrawing is chosen; a hidden
        // block sends 0 even if a value was set before.
        val pointsState = getBonusFlow().value as? PointsState.Visible
        val bonusesToWithdraw = if (pointsState != null) {
            if (pointsState.isWithdrawSelected) pointsState.value else 0
        } else {
            0
        }
        sendOrderJob = viewModelScope.launch {
            val personal = getPersonalDataFlow().value
            val passport = getPassportFlow().value
            val home = getHomeDeliveryFlow().value
            val nonContact = nonContactState is CheckState.Visible && nonContactState.checked
            // A fixed id is sent when no point is selected.
            val pickupPointId = selectedPickupPoint?.pickupPointId ?: "-999"
            // paymentMethod!! relies on the guard at the top, which returned when it was null.
            val result = orderingService.sendOrder(
                force, cart, getCityFlow().value, personal.firstName, personal.lastName, personal.patronymicName,
                getFormattedPhone(), getFormattedAltPhone(), personal.email, getDeliveryTypeIdOrDefault(),
                paymentMethod!!, getDeliveryTkId(), getCommentFlow().value, deliveryPrice ?: 0,
                originalDeliveryPrice, deliveryTime, operatorCall, passport.series, passport.number,
                passportDate, promoCode, bonusesToWithdraw, nonContact, pickupPointId, home.street, home.house,
                home.flat, home.building, home.entrance, home.entryphone, home.floor, home.liftToFloor,
                raisesCost, home.elevator, userComment, deliveryTkDays
            )
            // The purchase is tracked with the delivery address for courier orders and the point's
            // address for pickup orders; the other one is null.
            if (result.success) {
                val deliveryType = if (isPickupSelected()) "shop" else "courier"
                val (courierAddress, pickupAddress) = if (!isPickupSelected()) {
                    val address = getHomeDeliveryFlow().value
                    OrderingService.makeAddressStringPretty(
                        address.street, address.house, address.flat, address.building,
                        address.entrance, address.entryphone, address.floor
                    ) to null
                } else {
                    null to selectedPickupPoint?.address
                }
                // A delivery price not yet calculated is tracked as -1.0.
                tracker.trackPurchase(
                    result.orderId,
                    cart,
                    deliveryPrice?.toDouble() ?: -1.0,
                    getPersonalDataFlow().value.email,
                    getPersonalDataFlow().value.phoneMain,
                    isRegularUser(),
                    getCityFlow().value.name,
                    getCommentFlow().value,
                    deliveryType,
                    courierAddress,
                    pickupAddress
                )
                // isOrderSent is set before the result is emitted, so a tap arriving while
                // collectors handle the result cannot send again.
                viewModelScope.launch {
                    isOrderSent = true
                    orderResultsFlow.emit(result)
                }
            } else if (result.errors.firstOrNull() != null) {
                Timber.e(RuntimeException("Send order error. " + result.stringRepresentation))
                viewModelScope.launch {
                    orderResultsFlow.emit(result)
                }
            }
        }
    }

    /**
     * Cancels any run in flight and starts delivery pricing, then the bonus summary, which needs
     * the delivery price. Every error, cancellation included, is only logged at debug level.
     */
    fun restartSummaryJob() {
        summaryJob?.cancel()
        summaryJob = viewModelScope.launch {
            try {
                updateDeliveryPrice()
                updateAvailableBonuses()
            } catch (e: Throwable) {
                Timber.d("Summary calculation error: $e")
            }
        }
    }

    // --- Внутренние методы ---

    private fun validateOrder(): OrderValidationResult {
        // Checks run in a fixed order and the first failure is returned, so the screen shows one
        // problem at a time.
        val point = selectedPickupPoint
        val pickup = point != null && point.isPickup
        // The minimum depends on the delivery type: a pickup point checks the pickup minimum,
        // anything else, including no point, the courier minimum.
        if (pickup && amountWithDiscount < creationParams.minOrderPriceForPickup) {
            return OrderValidationResult.MinPriceNotReached
        }
        if (!pickup && amountWithDiscount < creationParams.minOrderPriceForCourierDelivery) {
            return OrderValidationResult.MinPriceNotReached
        }
        val firstName = getPersonalDataFlow().value.firstName
        val lastName = getPersonalDataFlow().value.lastName
        val middleName = getPersonalDataFlow().value.patronymicName
        val email = getPersonalDataFlow().value.email
        if (firstName.isBlank()) {
            return OrderValidationResult.FirstNameMissing
        }
        // The phone is checked after formatting, so the same text is checked and sent.
        if (!FormatChecker.isPhoneValid(getFormattedPhone())) {
            return OrderValidationResult.InvalidPhone
        }
        if (!FormatChecker.isEmailValid(email)) {
            return OrderValidationResult.InvalidEmail
        }
        // Last name and patronymic are required only while the selected point shows the full-name
        // fields.
        if (getFullNameVisibleFlow().value) {
            if (lastName.isBlank()) {
                return OrderValidationResult.LastNameMissing
            }
            if (middleName.isBlank()) {
                return OrderValidationResult.MiddleNameMissing
            }
        }
        // The street is required only for courier delivery or when nothing is selected.
        if (!pickup && getHomeDeliveryFlow().value.street.isBlank()) {
            return OrderValidationResult.StreetMissing
        }
        // A required passport needs a date not after today, a series of exactly 4 characters and a
        // number of exactly 6.
        if (getPassportFlow().value.isRequired) {
            val date = getPassportFlow().value.date
            if (date == null || date.compareTo(LocalDate.now()) > 0 ||
                getPassportFlow().value.series.length != 4 ||
                getPassportFlow().value.number.length != 6
            ) {
                return OrderValidationResult.InvalidPassport
            }
        }
        // A requested lift on a point that offers it blocks sending until the raise job has priced
        // it.
        if (getHomeDeliveryFlow().value.raiseAvailable && getHomeDeliveryFlow().value.liftToFloor && raiseInfo == null) {
            return OrderValidationResult.RaiseNotCalculated
        }
        return OrderValidationResult.Valid
    }

    /**
     * Resets all city-bound state, including the home address, before loading; point is set when a
     * point from another city triggered the change, address when the user picked an address in it.
     */
    private fun setCity(cityInfo: CityInfo, point: PickupPoint? = null, address: DeliveryAddress? = null) {
        cityChangeJob?.cancel()
        cityChangeJob = viewModelScope.launch {
            try {
                pickupAddressInfo = null
                pickupPoints = null
                minDatesCosts = null
                selectedPickupPoint = null
                deliveryTypeFlow.value = DeliveryType.INVISIBLE
                fullNameVisibleFlow.value = false
                amountState.value = AmountState.Loading
                transportCompaniesFlow.value = emptyList()
                // The form is cleared here; a passed address is put back by loadCityData after the
                // points load.
                homeDeliveryFlow.value = DeliveryAddress()
                loadCityData(cityInfo, point, address)
            } catch (e: Throwable) {
                if (e !is CancellationException) {
                    Timber.e(e, "Ordering setCity error: $e")
                    amountState.value = AmountState.Error
                }
            }
        }
    }

    /**
     * Order matters: the parameters and schedules are needed by selectPickupPoint and
     * updateDeliveryTimeState, and the points must be set before a point is selected.
     */
    private suspend fun loadCityData(cityInfo: CityInfo, point: PickupPoint?, address: DeliveryAddress?) {
        coroutineScope {
            this@OrderingViewModel.cityInfo = cityInfo
            cityStateFlow.value = cityInfo
            // The saved city becomes userRepository.lastHostCity, which the next start and the
            // next cart request use.
            userRepository.saveLastHostCity(cityInfo)
            requestOrderingParams(cityInfo)
            val deliveries = orderingService
                .requestCourierDeliveriesAndPickupPoints(cart, cityInfo.code, cityInfo.regionCode)
                .dataOrThrow("Cannot fetch courier deliveries and pickup points.")
            pickupPoints = deliveries.courierDeliveryPoints
            minDatesCosts = deliveries.minDatesCostsForDelivery
            if (address != null) {
                updateHomeDelivery(address)
            }
            amountState.value = AmountState.Ready
            // A point passed in is selected now that its city is current; otherwise the views are
            // built with nothing selected.
            if (point != null) {
                selectPickupPoint(point)
            } else {
                onPickupPointChanged()
            }
        }
    }

    /**
     * Any failed request throws through dataOrThrow and ends the city load in setCity's handler
     * with the Error state.
     */
    private suspend fun requestOrderingParams(cityInfo: CityInfo) {
        creationParams = orderingService.requestOrderCreationParams(cart, cityInfo.code, cityInfo.regionCode)
            .dataOrThrow("Cannot fetch order creation parameters.")
        deliveryTimeInfo = orderingService.requestDeliveryDateTimeInfo(cart, cityInfo.code, cityInfo.regionCode)
            .dataOrThrow("Cannot fetch delivery time info.")
    }

    /**
     * Contacts and cart load in parallel; the cart is awaited first so the checkout start is
     * tracked as soon as it arrives, and a failure in either cancels the other and fails start.
     */
    private suspend fun loadUserContacts() {
        coroutineScope {
            val contactsRequest = async { loadContacts() }
            val cartRequest = async { loadDetailedCart() }
            cart = cartRequest.await()
            tracker.trackCheckoutStarted(cart)
            val contacts = contactsRequest.await()
            balance = contacts.balance
            userAddresses = contacts.addresses
            personalDataFlow.value = PersonalDataVO(
                firstName = contacts.personalInfo?.firstName ?: "",
                lastName = contacts.personalInfo?.lastName ?: "",
                patronymicName = contacts.personalInfo?.patronymicName ?: "",
                email = contacts.personalInfo?.email ?: "",
                phoneMain = contacts.mainPhone,
                phoneAdditional = contacts.addPhone
            )
            // Read once here, so signing in later does not change the bonus or saved-address
            // options until start runs again.
            val userInfo = userRepository.userInfoFlow.value
            isBonusApplicableFlow.value = userInfo != null && userInfo.isLoggedIn()
        }
    }

    /**
     * A different city reloads everything and then applies the address; in the same city only the
     * address fields change and no job restarts.
     */
    private fun handleCityChange(cityInfo: CityInfo, address: DeliveryAddress) {
        userComment = null
        if (!cityInfo.sameCity(getCityFlow().value)) {
            setCity(cityInfo, address = address)
        } else {
            updateHomeDelivery(address)
        }
    }

    /**
     * Both user taps and loadCityData arrive here; it sets the point, derives the check boxes, the
     * passport state and the available payment methods, then rebuilds all views.
     */
    private fun selectPickupPoint(point: PickupPoint) {
        val pickup = point.isPickup
        // Leaving pickup for courier clears the elevator and lift flags so no raise from an
        // earlier address carries over.
        val switchedToCourier = !pickup && selectedPickupPoint?.isPickup == true
        if (switchedToCourier) {
            homeDeliveryFlow.value = homeDeliveryFlow.value.copy(elevator = false, liftToFloor = false)
        }
        val pointCity = point.city
        // A point from another city reloads that city and comes back here with the same point; the
        // city then matches, so the second pass goes on. A point without city or with a blank code
        // stays in the current city.
        if (!getCityFlow().value.sameCity(pointCity) && pointCity != null && !pointCity.code.isBlank()) {
            Timber.d("Change city by point! current=${getCityFlow().value} new=$pointCity")
            setCity(pointCity, point)
            return
        }
        selectedPickupPoint = point
        // Only checked and unchecked show the operator call box; every other value, off included,
        // hides it.
        operatorCheckboxFlow.value = when (point.operatorCallRequired) {
            OperatorCallRequired.checked -> CheckState.Visible(true)
            OperatorCallRequired.unchecked -> CheckState.Visible(false)
            else -> CheckState.Idle
        }
        // A point that disables non-contact delivery hides the box; otherwise an already shown box
        // keeps its tick, and a hidden one appears unticked.
        val current = selectedPickupPoint
        if (current != null && !current.showNonContactDelivery) {
            checkboxStateFlow.value = CheckState.Idle
        } else {
            val previous = checkboxStateFlow.value
            checkboxStateFlow.value = CheckState.Visible(false)
            if (previous is CheckState.Visible) {
                checkboxStateFlow.value = previous
            }
        }
        // Only the visibility and required flags change; entered passport data stays when
        // switching points.
        passportFlowState.value = when (point.passportRequired) {
            PassportRequired.off -> passportFlowState.value.copy(isVisible = false, isRequired = false)
            PassportRequired.required -> passportFlowState.value.copy(isVisible = true, isRequired = true)
            PassportRequired.optional -> passportFlowState.value.copy(isVisible = true, isRequired = false)
        }
        val methodsSource = if (pickup) {
            creationParams.selfDeliveryPaymentMethods
        } else {
            creationParams.courierPaymentMethods
        }
        // A missing maximum means no upper bound. With an amount of 5000, a method limited to
        // 1000–3000 is dropped, and one from 1000 with no maximum is kept if the service allows it
        // for the point.
        availablePaymentMethods = methodsSource.filter { candidate ->
            val maxOrderCost = candidate.maxOrderCost ?: Float.MAX_VALUE
            amountWithDiscount >= candidate.minOrderCost && amountWithDiscount <= maxOrderCost &&
                orderingService.isValidPaymentMethodForPoint(candidate, point)
        }
        // The previous method stays selected when still available; otherwise the first one is
        // taken. With no methods available paymentMethod keeps its old value.
        onPickupPointChanged()
        if (availablePaymentMethods.isNotEmpty() && paymentMethod !in availablePaymentMethods) {
            selectPaymentMethod(availablePaymentMethods.first())
        }
    }

    /**
     * Rebuilds every view that depends on the selected point and restarts both pricing jobs; it
     * runs after each point selection and after each city load.
     */
    private fun onPickupPointChanged(point: PickupPoint? = null) {
        val current = selectedPickupPoint
        // Courier means a selected non-pickup point; with nothing selected the check below
        // decides.
        val courier = (current != null && !current.isPickup) || (point != null && !point.isPickup)
        fullNameVisibleFlow.value = selectedPickupPoint?.showFullNameFields == true
        deliveryTypeFlow.value = if (courier && getMinOrderPriceMessage() == null) {
            if (!useMap) DeliveryType.MAP_PROVIDED else DeliveryType.FULL
        } else {
            DeliveryType.INVISIBLE
        }
        // With nothing selected, the form still shows once the courier minimum is reached, so an
        // address can be entered before choosing a service.
        if (point == null && getMinOrderPriceMessage() == null && selectedPickupPoint == null) {
            deliveryTypeFlow.value = if (!useMap) DeliveryType.MAP_PROVIDED else DeliveryType.FULL
        }
        homeDeliveryFlow.value = homeDeliveryFlow.value.copy(
            raiseAvailable = selectedPickupPoint?.raiseAvailable == true
        )
        // The time selector is built here without a map distance and built again by
        // updateDeliveryPrice once the distance is known.
        updateInfoMessage()
        updateDeliveryOptions(point)
        refreshPickupPoints()
        updateDeliveryTimeState()
        updatePaymentMethods()
        updateTotalState()
        updateBonusesState()
        restartRaiseJob()
        restartSummaryJob()
    }

    /**
     * Any method other than id 4 unticks non-contact delivery, with selectPrepaid false so nothing
     * else gets selected.
     */
    private fun selectPaymentMethod(method: PaymentMethod) {
        if (method.id != 4) {
            setNonContactDelivery(false, false)
        }
        paymentMethod = method
        val pointsState = bonusStateFlow.value
        // Для части способов оплаты списание бонусов недоступно
        if (method.id in bonusIncompatiblePaymentMethodIds() && pointsState is PointsState.Visible &&
            pointsState.isWithdrawSelected
        ) {
            // Ids 10 and 11 each get their own notice; other incompatible ids get none, and
            // updateBonusesState below hides the bonus block for all of them.
            if (method.id == 10) {
                bonusMessagesFlow.tryEmit("Списание бонусов невозможно при оплате долями")
            } else if (method.id == 11) {
                bonusMessagesFlow.tryEmit("Списание бонусов невозможно при оплате с помощью “Подели”")
            }
        }
        updatePaymentMethods()
        updateBonusesState()
    }

    /**
     * Nothing changes while the box is hidden, so payment changes cannot tick or untick a box the
     * user does not see.
     */
    private fun setNonContactDelivery(checked: Boolean, selectPrepaid: Boolean) {
        val state = checkboxStateFlow.value
        if (state !is CheckState.Visible) {
            return
        }
        checkboxStateFlow.value = state.copy(checked = checked)
        if (checked && selectPrepaid) {
            selectPrepaidPaymentMethod()
        }
    }

    /**
     * Searches the full method list of the point's delivery type, not availablePaymentMethods, for
     * id 4; nothing happens without a point or without such a method.
     */
    private fun selectPrepaidPaymentMethod() {
        val point = selectedPickupPoint ?: return
        val candidates = if (point.isPickup) {
            creationParams.selfDeliveryPaymentMethods
        } else {
            creationParams.courierPaymentMethods
        }
        val method = candidates.firstOrNull { it.id == 4 }
        if (method != null) {
            selectPaymentMethod(method)
        }
    }

    /**
     * Stored on the point itself so the transport company list shows the map price; pickup points
     * keep their own price.
     */
    private fun setMapCorrectedDeliveryPrice(price: Int) {
        val point = selectedPickupPoint ?: return
        if (!point.isPickup) {
            point.mapCorrectedDeliveryPrice = price.toFloat()
            refreshPickupPoints()
        }
    }

    /**
     * A new day resets the time to that day's first interval.
     */
    private fun selectDeliveryDay(entry: DeliveryDayEntry) {
        if (deliveryTimeSelectorFlow.value !is DeliveryState.Visible) {
            return
        }
        val state = deliveryTimeSelectorFlow.value as DeliveryState.Visible
        val times = entry.times
        deliveryTimeSelectorFlow.value = state.copy(
            day = entry,
            time = entry.times.first(),
            timeList = times
        )
    }

    /**
     * Ignored while the selector is hidden, so a late tap after the point changed does nothing.
     */
    internal fun selectDeliveryTime(entry: DeliveryTimeEntry) {
        if (deliveryTimeSelectorFlow.value !is DeliveryState.Visible) {
            return
        }
        val state = deliveryTimeSelectorFlow.value as DeliveryState.Visible
        deliveryTimeSelectorFlow.value = state.copy(time = entry)
    }

    /**
     * Prices delivery either from the point's own price or from the city rules plus the map
     * service. Map example: minimum 1000, free from 5000, base cost 300, amount 3000 and a map
     * price of 150 give 450; amount 6000 gives 150; amount 500 shows the pickup-only text with
     * price 0.
     */
    private suspend fun updateDeliveryPrice() {
        resetCartState()
        val point = selectedPickupPoint ?: return
        val minOrderPriceForDelivery = creationParams.minOrderPriceForDelivery.toInt()
        val amount = amountWithDiscount
        var price = 0
        val onlyPickup = amount < minOrderPriceForDelivery
        val priceByMap = hasStreet() && point.useMapInDeliveryPrice
        distanceFromCity = null
        var priceTitle = "Стоимость доставки:"
        // A negative point price shows the ask-for-price text under an approximate-cost label and
        // counts as 0 in the total.
        if (!priceByMap) {
            val pointPrice = point.deliveryPrice.toInt()
            var priceText = formatDeliveryPrice(pointPrice)
            if (pointPrice < 0) {
                priceText = "уточняйте"
                priceTitle = "Примерная стоимость доставки:"
            } else {
                price = pointPrice
            }
            cartStateFlow.value = cartStateFlow.value.copy(
                isLoading = false,
                productsCount = cart.productsCount,
                productsPrice = amountWithDiscount,
                deliveryTime = point.deliveryDate.correctDeliveryTimeText(stringsProvider),
                deliveryCostLabel = priceTitle,
                deliveryCost = priceText,
                bonusPoints = cart.bonusPoints.toInt()
            )
        } else {
            stringsProvider.getString(R.string.next_day)
            val minOrderPriceForFreeDelivery = creationParams.minOrderPriceForFreeDelivery.toInt()
            val deliveryCost = creationParams.deliveryCost.toInt()
            var distanceText = ""
            val priceText: String
            if (onlyPickup) {
                priceText = "Только самовывоз"
            } else {
                val currentAmount = amountWithDiscount
                if (minOrderPriceForDelivery <= currentAmount && currentAmount < minOrderPriceForFreeDelivery) {
                    price = deliveryCost
                }
                // A map answer that is not a JSON object is ignored, and only the base cost
                // remains.
                val dataByMap = requestDeliveryDataByMap()
                if (dataByMap == null) {
                    priceText = formatDeliveryPrice(price)
                } else {
                    distanceFromCity = dataByMap.distanceFromCity.toDouble()
                    price += dataByMap.deliveryPriceByMap
                    priceText = formatDeliveryPrice(price)
                    distanceText = formatDistanceText(creationParams.cityDeliveryDistanceInfo, dataByMap.distanceFromCity)
                }
            }
            // Stored on the point before the summary is shown, so the transport company list shows
            // the same price.
            setMapCorrectedDeliveryPrice(price)
            cartStateFlow.value = cartStateFlow.value.copy(
                isLoading = false,
                productsCount = cart.productsCount,
                productsPrice = amountWithDiscount,
                deliveryCostLabel = priceTitle,
                deliveryCost = priceText,
                extraText = distanceText,
                bonusPoints = cart.bonusPoints.toInt()
            )
        }
        // The price is set before the total and the instalments request so both include it.
        deliveryPrice = price
        updateDeliveryTimeState()
        updateTotalState()
        requestPodeliInfo()
    }

    /**
     * Asks the distance service with the city, the amount, street and house; anything but a JSON
     * object gives null.
     */
    private suspend fun requestDeliveryDataByMap(): DeliveryDataByMap? {
        val street = getHomeDeliveryFlow().value.street
        val house = getHomeDeliveryFlow().value.house
        val element = distancePriceService.calculatePrice(getCityFlow().value, amountWithDiscount, street, house)
        var data: DeliveryDataByMap? = null
        if (element.isJsonObject) {
            val response = DistancePriceResponse(element)
            data = DeliveryDataByMap(response.cost, response.km)
        }
        return data
    }

    /**
     * A null summary zeroes the limits, which hides the bonus block.
     */
    private suspend fun updateAvailableBonuses() {
        val summary = orderingService.getBonusSummary(amountWithDiscount, deliveryPrice ?: 0, raisesCost)
        bonusMaxPaid = summary?.maxPaid ?: 0
        bonusAmount = summary?.amount ?: 0
        pointsNote = summary?.pointsInfo ?: ""
        Timber.d("== updateAvailableBonuses == $amountWithDiscount $deliveryPrice $raisesCost === $bonusMaxPaid")
        updateBonusesState()
    }

    /**
     * Clears the price and shows the summary as loading; the raise row is kept because the raise
     * job owns it.
     */
    private fun resetCartState() {
        deliveryPrice = null
        cartStateFlow.value = OrderSummaryVO(
            isLoading = true,
            productsCount = cart.productsCount,
            productsPrice = amountWithDiscount,
            bonusPoints = cart.bonusPoints.toInt(),
            // the raise row stays while the raise job keeps its cost in the total
            raiseInfo = cartStateFlow.value.raiseInfo
        )
        updateTotalState()
    }

    // --- Методы обновления состояния ---

    private fun refreshPickupPoints() {
        // The service list shows only for courier delivery or with nothing selected, marking the
        // selected entry; a selected pickup point or a loading city leaves it empty.
        if (!isPickupSelected()) {
            val points = pickupPoints
            if (points != null) {
                transportCompaniesFlow.value = points.map { point ->
                    TransportCompanyItemVO(point.deliveryName, point.toPriceInfo(false), point == selectedPickupPoint, point)
                }
                return
            }
        }
        transportCompaniesFlow.value = emptyList()
    }

    /**
     * The pickup minimum message wins over the courier one: an amount below both minimums shows
     * only the pickup message.
     */
    private fun updateInfoMessage() {
        infoMessageFlow.value = ""
        val minOrderMsg = getMinOrderPriceMessage() ?: ""
        val pickupMsg = getMinOrderPriceForPickupMessage() ?: ""
        infoMessageFlow.value = if (!pickupMsg.isBlank()) {
            pickupMsg
        } else if (!minOrderMsg.isBlank()) {
            minOrderMsg
        } else {
            ""
        }
    }

    /**
     * An explicit point overrides the selected one; with neither, the courier option is marked
     * selected.
     */
    private fun updateDeliveryOptions(point: PickupPoint?) {
        val selected = point ?: selectedPickupPoint
        val isCourierSelected = selected == null || !selected.isPickup
        val isPickupSelected = selected != null && selected.isPickup
        val courierIcon = Icons.Filled.Home
        val courierTitle = stringsProvider.getString(R.string.delivery_type_courier)
        val courierInfo = if (minDatesCosts != null) {
            DeliveryTypeItem.Description.Plain(formatDeliveryDates(minDatesCosts!!))
        } else {
            DeliveryTypeItem.Description.None
        }
        deliveryOptionCourierFlow.value = DeliveryTypeItem(
            courierTitle, courierIcon, false, isCourierSelected, getMinOrderPriceMessage(), courierInfo
        )
        // A selected pickup point shows its name in white on its own color with its full address.
        val pickupInfo = if (isPickupSelected && selected != null) {
            DeliveryTypeItem.Description.Detailed(
                selected.deliveryName,
                Color.White,
                Color(selected.nameBkgColor),
                selected.fullAddress
            )
        } else {
            val info = pickupAddressInfo
            if (info != null) {
                val city = info.city ?: ""
                val street = pickupAddressInfo?.street ?: ""
                val house = pickupAddressInfo?.house ?: ""
                val text = formatAddress(city, street, house)
                if (text != null) DeliveryTypeItem.Description.Plain(text) else DeliveryTypeItem.Description.None
            } else {
                DeliveryTypeItem.Description.None
            }
        }
        val pickupIcon = Icons.Filled.LocationOn
        val pickupTitle = stringsProvider.getString(R.string.delivery_type_pickup)
        val pickupMessage = getMinOrderPriceForPickupMessage()
        // Disabled whenever the selector reports it is unavailable, whatever the amount.
        val pickupDisabled = !pickupPointSelector.isAvailable()
        deliveryOptionPickupFlow.value = DeliveryTypeItem(
            pickupTitle, pickupIcon, pickupDisabled, isPickupSelected, pickupMessage, pickupInfo
        )
    }

    /**
     * Only methods with a widget URL get podeliInfo, which requestPodeliInfo fills in later.
     */
    private fun updatePaymentMethods() {
        paymentMethodItemsFlow.value = availablePaymentMethods.map { method ->
            PaymentMethodItemVO(
                method.name,
                method == paymentMethod,
                method,
                if (method.widgetUrl != null) podeliInfo else null
            )
        }
    }

    /**
     * Null arguments keep the current slider value and withdraw choice; a first showing starts at
     * the maximum with withdrawing off. With a current value 300 and bonusMaxPaid dropping to 200,
     * the value becomes 200.
     */
    private fun updateBonusesState(value: Int? = null, withdraw: Boolean? = null) {
        val descriptions = mutableListOf<String>()
        if (balance.certificate > 0.0) {
            descriptions.add("${balance.certificate} руб. доступны для оплаты товаров и услуг")
        }
        if (balance.bonus > 0.0) {
            descriptions.add("${balance.bonus} руб. доступны для оплаты товаров")
        }
        var bonuses = value
        var withdrawSelected = withdraw
        val current = bonusStateFlow.value
        if (current is PointsState.Visible) {
            if (bonuses == null) {
                bonuses = current.value
            }
            if (withdrawSelected == null) {
                withdrawSelected = current.isWithdrawSelected
            }
        }
        // Hidden when nothing can be paid by bonuses or the payment method cannot take them.
        bonusStateFlow.value = if (bonusMaxPaid > 0) {
            if (!bonusIncompatiblePaymentMethodIds().contains(paymentMethod?.id)) {
                PointsState.Visible(
                    value = Math.min(bonuses ?: bonusMaxPaid, bonusMaxPaid),
                    maxValue = bonusMaxPaid,
                    maxTotal = bonusAmount,
                    isWithdrawSelected = withdrawSelected ?: false,
                    pointsNote = pointsNote
                )
            } else {
                PointsState.Hidden
            }
        } else {
            PointsState.Hidden
        }
    }

    /**
     * Rebuilding always resets the choice to the first day and its first time, so a point or price
     * change drops the user's pick.
     */
    private fun updateDeliveryTimeState() {
        val point = selectedPickupPoint
        val totalWeight = creationParams.totalWeight
        if (point == null) {
            deliveryTimeSelectorFlow.value = DeliveryState.Empty
            return
        }
        val schedules = if (point.isPickup) {
            deliveryTimeInfo.data.pickupDeliverySchedules
        } else {
            deliveryTimeInfo.data.courierDeliverySchedules
        }
        val distance = distanceFromCity
        // Intervals are filtered only after a map price gave a distance; otherwise all intervals
        // of the type are offered.
        val filtered = if (distance != null) {
            OrderingHelpers.excludeDeliveryIntervalsByDistanceAndWeight(schedules, distance, totalWeight)
        } else {
            schedules
        }
        // The point's deliveryDateTimeId picks its schedule; no match hides the selector.
        val info = filtered.firstOrNull { it.deliveryId == point.deliveryDateTimeId }
        if (info == null) {
            Timber.d("Cannot find delivery intervals for point '${point.fullAddress}'")
            deliveryTimeSelectorFlow.value = DeliveryState.Empty
            return
        }
        val days = info.days
        val times = days.first().times
        deliveryTimeSelectorFlow.value = DeliveryState.Visible(
            days.first(),
            times.first(),
            days,
            times,
            { selectDeliveryDay(it) },
            { selectDeliveryTime(it) },
            false
        )
    }

    /**
     * Example: goods 4000, delivery 300 and raise 200 give 4500; the flag is false while the
     * delivery price is unknown.
     */
    private fun updateTotalState() {
        val total = raiseAndDeliveryCost + amountWithDiscount
        totalStateFlow.value = PointsCounter(total, isDeliveryPriceCalculated())
    }

    /**
     * Only the seven address fields are replaced; the elevator, lift and raise flags stay as they
     * are.
     */
    private fun updateHomeDelivery(data: DeliveryAddress) {
        homeDeliveryFlow.value = homeDeliveryFlow.value.copy(
            street = data.street,
            house = data.house,
            building = data.building,
            flat = data.flat,
            entrance = data.entrance,
            floor = data.floor,
            entryphone = data.entryphone
        )
    }

    /**
     * The total is taken when the call is made and the request then runs in its own coroutine; the
     * payment list updates when it returns.
     */
    private fun requestPodeliInfo() {
        val value = raiseAndDeliveryCost + amountWithDiscount
        viewModelScope.launch {
            podeliInfo = orderingService.requestPodeliInfo(value)
            updatePaymentMethods()
        }
    }

    // Перезапрашивает стоимость подъёма на этаж
    private fun restartRaiseJob() {
        // raiseInfo is cleared at once, so the total counts no raise until the new job applies
        // one.
        raiseJob?.cancel()
        val liftToFloor = getHomeDeliveryFlow().value.liftToFloor
        val elevator = getHomeDeliveryFlow().value.elevator
        val raiseAvailable = selectedPickupPoint?.raiseAvailable == true
        raiseInfo = null
        val floor = homeDeliveryFlow.value.floor.toIntOrNull()
        // The raise cost job prices the raise, shows it in the order summary and updates the total
        raiseJob = viewModelScope.launch {
            // The job prices only when the point offers a raise and the lift is requested; a floor
            // that is not a number is passed as null.
            raiseCostCoroutine(raiseAvailable && liftToFloor, cityInfo != null, floor, elevator)
        }
    }

    // --- Загрузка корзины и контактов, принятый заказ ---

    private suspend fun loadDetailedCart() = userRepository.getDetailedCart(promoCode, userRepository.lastHostCity)

    private suspend fun loadContacts() = userRepository.getContacts()

    /** The accepted order's page once an order is sent; null until then (Initial: it can't be shown). */
    private val orderStateFlow = MutableStateFlow<OrderState?>(null)

    /**
     * A missing page sets Initial; otherwise Success carries the order id and the page.
     */
    private suspend fun loadAcceptedOrder(sendOrderResult: SendOrderResult) {
        val confirmedOrder = orderingService.loadAcceptedOrderPage(sendOrderResult.orderId, false) ?: run {
            AppLogger.error("ERROR LOADING accepted order")
            orderStateFlow.value = OrderState.Initial
            return
        }
        orderStateFlow.value = OrderState.Success(sendOrderResult.orderId, confirmedOrder)
    }

    /**
     * Function object form of the day callback, calling selectDeliveryDay as the lambda in
     * updateDeliveryTimeState does.
     */
    class DeliveryDaySelector(private val receiver: OrderingViewModel): (DeliveryDayEntry) -> Unit {
        override operator fun invoke(p1: DeliveryDayEntry) = receiver.selectDeliveryDay(p1)
    }

    /**
     * Maps each user info emission to its signed-in flag as it is collected.
     */
    class LoggedInFlow(private val userInfoSource: Flow<UserInfo2>): Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            userInfoSource.collect(LoggedInMapper(collector))
        }
    }

    private class LoggedInMapper(private val collector: FlowCollector<Boolean>) : FlowCollector<UserInfo2> {
        override suspend fun emit(value: UserInfo2) {
            collector.emit(value.isLoggedIn())
        }
    }

    // --- Имена, под которыми состояние читают экран (OrderingScreen) и OrderingActivity ---

    val infoMessage: StateFlow<String> get() = infoMessageFlow
    /**
     * These properties return the same flows as the get... methods under the names the screen
     * reads.
     */
    val screenState: StateFlow<AmountState> get() = getAmountStateFlow()
    val city: StateFlow<CityInfo> get() = getCityFlow()
    val personalData: StateFlow<PersonalDataVO> get() = getPersonalDataFlow()
    val homeDeliveryAddress: StateFlow<DeliveryAddress> get() = getHomeDeliveryFlow()
    val courierItem: StateFlow<DeliveryTypeItem> get() = getCourierOptionFlow()
    val pickupItem: StateFlow<DeliveryTypeItem> get() = getPickupOptionFlow()
    /** Whether the last-name and patronymic fields show (the point asks for the full name). */
    val isPersonalDataEditable: StateFlow<Boolean> get() = getFullNameVisibleFlow()
    val deliveryInfo: StateFlow<DeliveryState> get() = getDeliveryTimeSelectorFlow()
    val homeDeliveryVisibility: StateFlow<DeliveryType> get() = getDeliveryTypeFlow()
    val transportCompanies: StateFlow<List<TransportCompanyItemVO>> get() = getTransportCompaniesFlow()
    val passportData: StateFlow<PassportDataVO> get() = getPassportFlow()
    val paymentMethods: StateFlow<List<PaymentMethodItemVO>> get() = getPaymentMethodsFlow()
    val operatorCallState: StateFlow<CheckState> get() = getOperatorCallFlow()
    val nonContactDeliveryState: StateFlow<CheckState> get() = getNonContactDeliveryFlow()
    val orderSummary: StateFlow<OrderSummaryVO> get() = getCartFlow()
    val cardWithdrawState: StateFlow<PointsState> get() = getBonusFlow()
    val orderButtonState: StateFlow<PointsCounter> get() = getTotalFlow()
    /** A signed-in user can take the address from the saved ones. */
    val canPickUserAddress: StateFlow<Boolean> get() = getBonusApplicableFlow()
    /** The payment methods of the chosen point with their descriptions, as a page (HTML). */
    val paymentMethodsInfoUrl: Flow<String> = pickupPointInfoFlow.map { (point, descriptions) ->
        "<h3>${point.deliveryName}</h3>" + descriptions.joinToString("") { "<p>$it</p>" }
    }
    /** Texts for the message dialog: bonus notices, why an order can't be sent, the server's refusal. */
    val messages: Flow<String> = merge(
        bonusMessages,
        validationErrorsFlow.map { validationMessage(it) }.filterNotNull(),
        orderResultsFlow.filterNot { it.success }.map { result -> result.errors.joinToString("\n") { it.toString() } },
    )
    /** Which section of the form shows its field errors after a refused send. */
    val events: Flow<OrderingEvent> = validationErrorsFlow.map { validationEvent(it) }.filterNotNull()
    /**
     * Emitted by onChangeCityClick; the picked city comes back through selectCity.
     */
    val citySelectionRequests: Flow<CityInfo> get() = getCityUpdatesFlow()
    val bonusToasts: Flow<String> get() = getBonusMessagesFlow()
    /**
     * The initial null is dropped, so collectors see only Initial or Success after a send.
     */
    val orderStates: Flow<OrderState> get() = orderStateFlow.filterNotNull()

    // --- Names under which the raise cost job (RaiseCostCoroutine) reads and fills the order summary ---

    internal val summaryFlow: MutableStateFlow<OrderSummaryVO> get() = cartStateFlow
    internal val resourceStrings: ResourceStrings get() = stringsProvider
    internal val selectedCity: StateFlow<CityInfo> get() = cityStateFlow
    /**
     * Stores the priced raise; raisesCost reads it from then on.
     */
    internal fun applyRaiseInfo(info: RaiseInfo) { raiseInfo = info }
    /** The total with the raise just priced or cleared. */
    internal fun resetRaise() = updateTotalState()
    /** Waits for the delivery price being computed, which the instalments widget's total takes too. */
    internal suspend fun waitForPending() { summaryJob?.join() }
    /**
     * Requests the instalments info again so its total includes the raise.
     */
    internal fun finishRaise() = requestPodeliInfo()

    /**
     * Subscribed from construction, so every successful send result loads the accepted order page
     * even when the screen is not collecting.
     */
    init {
        viewModelScope.launch {
            orderResultsFlow.collect { if (it.success) loadAcceptedOrder(it) }
        }
    }

    /**
     * Only the minimum price and raise results produce text; the rest map to null and are dropped
     * by filterNotNull, leaving them to events.
     */
    private fun validationMessage(result: OrderValidationResult): String? = when (result) {
        OrderValidationResult.MinPriceNotReached ->
            if (isPickupSelected()) getMinOrderPriceForPickupMessage() else getMinOrderPriceMessage()
        OrderValidationResult.RaiseNotCalculated -> stringsProvider.getString(R.string.raise_cost_unknown)
        else -> null
    }

    /**
     * Personal data failures point to one section, the street to the address, the passport to its
     * own; the other results have no section.
     */
    private fun validationEvent(result: OrderValidationResult): OrderingEvent? = when (result) {
        OrderValidationResult.FirstNameMissing, OrderValidationResult.InvalidPhone, OrderValidationResult.InvalidEmail,
        OrderValidationResult.LastNameMissing, OrderValidationResult.MiddleNameMissing -> OrderingEvent.ValidatePersonalData
        OrderValidationResult.StreetMissing -> OrderingEvent.ValidateHomeDelivery
        OrderValidationResult.InvalidPassport -> OrderingEvent.ValidatePassport
        else -> null
    }

    /**
     * Reruns the whole start with the new code, reloading cart, contacts and city.
     */
    fun applyPromoCode(promoCode: String) = start(promoCode)
    fun onRetryClick() = start(promoCode)
    fun onCityNameClick() = onChangeCityClick()
    fun onPersonalDataChange(data: PersonalDataVO) = setPersonalData(data)
    fun onOperatorCallRequiredChange(checked: Boolean) = setOperatorCallChecked(checked)
    fun onNonContactDeliveryChange(checked: Boolean) = setNonContactDeliveryChecked(checked)
    fun onStreetSuggested(street: SuggestedStreet) = selectSuggestedStreet(street)
    fun onPickUserAddressClick() = pickUserAddress()
    fun onCourierItemClick() = onCourierDeliveryClick()
    fun onPickupItemClick() = onPickupDeliveryClick()
    fun onTransportCompanyItemClick(item: TransportCompanyItemVO) = selectTableCell(item)
    fun onPassportDataChange(data: PassportDataVO) = setPassportData(data)
    fun onPaymentMethodClick(item: PaymentMethodItemVO) = onPaymentMethodSelected(item)
    fun onUserCommentChange(text: String) = setComment(text)
    fun onCardWithdrawSumChange(sum: Int) = onBonusAmountChange(sum)
    fun onCardWithdrawClick() = onBonusesWithdrawOn()
    fun onCardDontWithdrawClick() = onBonusesWithdrawOff()
    fun onOrderButtonClick() = onSendOrderClick()
    fun onPaymentMethodsInfoClick() = onPickupPointInfoClick()
    fun onSelectDeliveryAddressClick() = onDeliveryAddressClick()

    /**
     * Helpers shared by the summary and the delivery options, plus the map answer types.
     */
    companion object {

        // A blank cost hides it; a cost parsed as Int shows only above 0; a cost that cannot be
        // parsed as Int, such as "350.5", shows. A date of "-1" counts as none, and without a date
        // the result is empty even when a cost exists.
        private fun formatDeliveryDates(delivery: CourierDeliveriesAndPickupPoints.MinDatesCostsForDelivery): String {
            val hasCost = !delivery.minDeliveryCost.isBlank() && try {
                delivery.minDeliveryCost.toInt() > 0
            } catch (e: Throwable) {
                true
            }
            val minDeliveryDate = if (delivery.minDeliveryDate != "-1") delivery.minDeliveryDate else ""
            return if (hasCost && !minDeliveryDate.isBlank()) {
                "$minDeliveryDate\n${delivery.minDeliveryCost}"
            } else if (!minDeliveryDate.isBlank()) {
                minDeliveryDate
            } else {
                ""
            }
        }

        // With a threshold of "30", 12 km gives the inside text and 42.5 km gives "42.5" followed
        // by the outside text; a threshold that is not a number gives an empty line.
        private fun formatDistanceText(info: ParamsForCreationAnOrder.CityDeliveryDistanceInfo, distanceKm: Float): String {
            val threshold = info.kmInsideDistance.toFloatOrNull()
            if (threshold != null) {
                return if (distanceKm <= threshold) {
                    info.textInsideArea
                } else {
                    DecimalFormat("#.##").format(distanceKm) + " " + info.textOutsideArea
                }
            }
            return ""
        }

        // Joins street above city, skipping blank parts; the result is never null, so
        // updateDeliveryOptions takes the Plain branch even when both are blank.
        private fun formatAddress(city: String, street: String, house: String): String? {
            return joinNonBlank(street, city)
        }

        // Parts that are null, empty or only spaces are skipped; the rest are joined with line
        // breaks.
        private fun joinNonBlank(vararg parts: String?): String {
            return parts.filter { it != null && !it.trim().isBlank() }.joinToString("\n")
        }

        // The map service's extra delivery price and the distance from the city.
        data class DeliveryDataByMap(
            val deliveryPriceByMap: Int,
            val distanceFromCity: Float
        )

        // Reads cost, km, is_msk and is_spb from the map answer; a missing key makes construction
        // throw, which the summary job catches and logs.
        class DistancePriceResponse(json: JsonElement) {
            val cost: Int
            val km: Float
            val isMsk: Boolean
            val isSpb: Boolean

            init {
                val jsonObject = json.asJsonObject
                cost = jsonObject.get("cost").asInt
                km = jsonObject.get("km").asFloat
                // Any nonzero number counts as true.
                isMsk = jsonObject.get("is_msk").asInt != 0
                isSpb = jsonObject.get("is_spb").asInt != 0
            }
        }
    }
}
