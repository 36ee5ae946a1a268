/*
 * Backs the gift certificate order screen by loading the user's contacts and the order page in two
 * separate coroutines, then publishing theme, amount, payment and prefill state as LiveData. The
 * order page fills themesData, the amount bounds and presets, and selects the default theme and
 * amount. UI calls to selectTheme, selectThemeAt and updateAmount then change selectedThemeId and
 * currentAmount, which createGiftCertificate sends to the server. A successful create reply
 * becomes an event carrying the payment URL. The theme methods read themesData, so they need the
 * order page to have loaded first.
 */
package ru.mimevan.ui.certificates

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch
import logging.AppLogger
import ru.mimevan.App
import ru.mimevan.data.CreateGiftCertResponse
import ru.mimevan.data.GiftCertOrderPageResponse
import ru.mimevan.data.Net
import ru.mimevan.data.UserRepository
import ru.mimevan.data.WebService
import ru.mimevan.util.DataResult
import ru.mimevan.util.SingleEvent
import ru.mimevan.util.formatPhoneForServer
import urls.UrlUtils.appendAndroidMarkParam

class GiftCertificateViewModel(private val userRepository: UserRepository, private val webService: WebService) : ViewModel() {

    private val themeStateData = MutableLiveData<ThemeState>()
    private val amountStateData = MutableLiveData<AmountState>()
    private val gotoWebPaymentStateData = MutableLiveData<SingleEvent<GotoWebPaymentData>>()
    val themeState: LiveData<ThemeState>
        get() = themeStateData
    val amountState: LiveData<AmountState>
        get() = amountStateData
    val gotoWebPaymentState: LiveData<SingleEvent<GotoWebPaymentData>>
        get() = gotoWebPaymentStateData
    private val initializationEventData = MutableLiveData<SingleEvent<InitializationEvent>>()
    val initializationEvent: LiveData<SingleEvent<InitializationEvent>>
        get() = initializationEventData
    /**
     * Assigned only in applyOrderPage, so reading it before the order page arrives throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var themesData: GiftCertOrderPageResponse.Background
    /**
     * The bounds stay 0 until the order page loads, so updateAmount clamps any amount to 0 before
     * then.
     */
    private var minAmount: Int = 0
    private var maxAmount: Int = 0
    private var currentAmount: Int = 0
    /**
     * Stays at its initial value if the order page request fails.
     */
    private var selectedThemeId : String = "0"

    private var amountPresets : List<Int> = emptyList()

    /**
     * Both launches run on viewModelScope, so their results can arrive in either order and are
     * cancelled when the view model is cleared.
     */
    init {
        loadContacts()
        viewModelScope.launch {
            val result = Net.request {
                webService.getGiftCertificateOrderPageAsync()
            }
            when (result) {
                is DataResult.Success -> {
                    applyOrderPage(result.data)
                }
                is DataResult.Error -> logError(result.exception)
            }
        }
    }

    private fun logError(e: Throwable) = AppLogger.logError(e)

    private fun applyOrderPage(response: GiftCertOrderPageResponse) {
        themesData = response.background
        minAmount = response.amount.amount_min
        maxAmount = response.amount.amount_max
        amountPresets = response.amount.items.toList()

        // Falls back to the first item when no id matches; an empty item list makes first() throw.
        val defaultTheme = response.background.items.find {
            it.id == response.background.default_theme_id
        } ?: response.background.items.first()

        // Must follow the themesData assignment because selectTheme builds the thumbnail list from
        // it.
        selectTheme(defaultTheme)
        updateAmount(response.amount.default_amount, emitState = true)
    }

    private fun handleCreateResponse(data: CreateGiftCertResponse.Data?) {
        AppLogger.log(data.toString())
        // A null payload or any status other than "success" only produces the log line, with no
        // event.
        if (data == null)
            return
        when (data.status) {
            "success" -> {
                val url = appendAndroidMarkParam(data.payment_url)
                gotoWebPaymentStateData.value = SingleEvent(GotoWebPaymentData(url))
            }
            else -> {}
        }
    }

    /**
     * Theme and sum come from the current selection rather than from arguments, and isForMe is
     * sent as 1 or 0.
     */
    fun createGiftCertificate(
            isForMe: Boolean,
            senderName: String,
            senderEmail: String,
            senderPhone: String,
            receiverName: String,
            receiverEmail: String,
            receiverPhone: String,
            description: String,
            timestamp: Long
    ) {
        viewModelScope.launch {
            val result = Net.request {
                webService.createGiftCertificateAsync(
                        themeId = selectedThemeId,
                        sum = currentAmount,
                        sendingForMe = if (isForMe) 1 else 0,
                        senderName = senderName,
                        senderEmail = senderEmail,
                        senderPhone = senderPhone.formatPhoneForServer(),
                        receiverName = receiverName,
                        receiverEmail = receiverEmail,
                        receiverPhone = receiverPhone.formatPhoneForServer(),
                        text = description,
                        sendTimestamp = timestamp
                )
            }
            when (result) {
                is DataResult.Success -> {
                    handleCreateResponse(result.data.data)
                }
                is DataResult.Error -> logError(result.exception)
            }
        }
    }

    /**
     * Example with min 500 and max 10000: an amount of 20 becomes 500 and 15000 becomes 10000.
     * Passing emitState false updates the stored value without notifying observers.
     */
    fun updateAmount(amount: Int, emitState: Boolean) {
        // Keep the amount within the allowed range
        currentAmount = min(maxAmount, max(minAmount, amount))
        if (emitState) {
            amountStateData.value = AmountState(currentAmount, minAmount, maxAmount, amountPresets)
        }
    }

    fun selectTheme(themeItem: GiftCertOrderPageResponse.Background.Item) {
        selectedThemeId = themeItem.id
        val selectedImageUrl = themeItem.image_url
        // Exactly the items whose id equals the chosen theme's id are marked selected.
        val imageList = themesData.items.asSequence().map { item ->
            ThemeState.ImageListItem(item.thumbnail_url, themeItem.id == item.id)
        }.toList()
        themeStateData.value = ThemeState(selectedImageUrl, imageList)
    }

    fun selectThemeAt(index: Int) {
        // Out-of-range indexes are ignored without any state change.
        if (index in 0 until themesData.items.size) {
            selectTheme(themesData.items[index])
        }
    }

    private fun loadContacts() {
        viewModelScope.launch {
            // Any exception is logged and ends the coroutine, so no prefill event is sent.
            val contacts = try {
                userRepository.getContacts()
            } catch (e: Exception) {
                logError(e)
                return@launch
            }
            // A null personalInfo sends nothing; the phone comes from mainPhone on the contacts,
            // not from personalInfo.
            contacts.personalInfo?.also { info ->
                initializationEventData.value = SingleEvent(InitializationEvent(
                        senderName = info.firstName,
                        senderEmail = info.email,
                        senderPhone = contacts.mainPhone
                ))
            }
        }
    }

    data class ThemeState(
            val selectedImageUrl: String,
            val imageList: List<ImageListItem>
    ) {
        data class ImageListItem(
                val url: String,
                val selected: Boolean
        )
    }

    /**
     * Bounds and presets travel with the clamped amount so the UI can limit its own input.
     */
    data class AmountState(
            val currentAmount: Int,
            val minAmount: Int,
            val maxAmount: Int,
            val presetValues: List<Int>
    )

    data class GotoWebPaymentData(val url: String)

    data class InitializationEvent(
            val senderName: String,
            val senderEmail: String,
            val senderPhone: String
    )
}
