/*
 * Drives the order history screen: init loads the orders, and the state moves from Idle to Loading
 * and then to Loaded. An order's button goes by its button_action. Repeat calls the repository and
 * then shows a toast. Online payment first fetches the order's entry and then either sends a
 * payment event at once, or sends the credit periods and keeps the order in orderForCredit until
 * onCreditPeriodSelected turns it into a payment event. Additional payments skip the entry lookup.
 * Every failure is logged and shown as a toast with the exception's text.
 */
package ru.mimevan.ui.orderHistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tallebex.mimevan.android.R

import kotlinx.coroutines.launch

import logging.AppLogger

import ru.mimevan.App
import ru.mimevan.data.OrderHistoryItem
import ru.mimevan.data.UserRepository
import ru.mimevan.data.orderhistory.OrderHistoryEntryInfo
import ru.mimevan.util.SingleEvent

/**
 * The order history screen: loads the user's orders, repeats an order into the cart, and leads an
 * order (or one of its additional payments) to online payment, asking for a credit period first when
 * the order is bought on credit.
 */
class OrderHistoryViewModel(
    private val userRepository: UserRepository,
) : ViewModel() {

    /** What the screen shows: nothing yet, the progress, or the loaded orders. */
    sealed class ViewState {
        object Idle : ViewState()
        object Loading : ViewState()

        /** [hideEmptyMessage] is set when the list is empty because loading failed. */
        data class Loaded(val items: List<OrderHistoryItem>, val hideEmptyMessage: Boolean = false) : ViewState()
    }

    /** One payment to start: the order, the additional payment (if paying one) and the credit period id (null for none). */
    data class PaymentEvent(
        val item: OrderHistoryItem,
        val addition: OrderHistoryItem.PayInAddition?,
        val creditType: String?,
    )

    /**
     * Leaves Idle only through load(), which init calls once.
     */
    private val mutableState = MutableLiveData<ViewState>(ViewState.Idle)
    val state: LiveData<ViewState> = mutableState

    /**
     * The writable event streams are private, and the screen reads them through the three
     * functions below.
     */
    private val toasts = MutableLiveData<SingleEvent<String>>()
    private val creditPeriods = MutableLiveData<SingleEvent<List<OrderHistoryEntryInfo.CreditPeriod>>>()
    private val payments = MutableLiveData<SingleEvent<PaymentEvent>>()

    /** The order waiting for the user to pick its credit period. */
    private var orderForCredit: OrderHistoryItem? = null

    init {
        load()
    }

    fun toastEvents(): LiveData<SingleEvent<String>> = toasts
    fun creditPeriodsEvents(): LiveData<SingleEvent<List<OrderHistoryEntryInfo.CreditPeriod>>> = creditPeriods
    fun paymentEvents(): LiveData<SingleEvent<PaymentEvent>> = payments

    private fun load() {
        // Loading is set before the coroutine starts, so the progress shows at once.
        mutableState.value = ViewState.Loading
        viewModelScope.launch {
            // Both outcomes end in Loaded, so the progress always ends. A failure gives an empty
            // list with hideEmptyMessage set, and the error text goes out as a toast.
            mutableState.value = try {
                ViewState.Loaded(userRepository.getOrderHistory())
            } catch (e: Exception) {
                AppLogger.error(e, "order history")
                toasts.value = SingleEvent(e.toString())
                ViewState.Loaded(emptyList(), hideEmptyMessage = true)
            }
        }
    }

    /** The order's own button: repeat the order, or pay it online. */
    fun onOrderSelected(item: OrderHistoryItem) {
        when (item.button_action) {
            OrderHistoryItem.ButtonAction.repeat -> repeatOrder(item)
            OrderHistoryItem.ButtonAction.online_payment -> payOrder(item)
        }
    }

    /** The pay button of one additional payment of the order. */
    fun onAddPaymentSelected(item: OrderHistoryItem, addition: OrderHistoryItem.PayInAddition) {
        // An additional payment starts at once, with no entry lookup and no credit period.
        payments.value = SingleEvent(PaymentEvent(item, addition, null))
    }

    /** The credit period picked for the order that waits for it. */
    fun onCreditPeriodSelected(period: OrderHistoryEntryInfo.CreditPeriod) {
        // A pick with no waiting order is ignored. Clearing the order before sending means a
        // second pick for the same prompt starts no second payment.
        val item = orderForCredit ?: return
        orderForCredit = null
        payments.value = SingleEvent(PaymentEvent(item, null, period.id))
    }

    private fun repeatOrder(item: OrderHistoryItem) {
        viewModelScope.launch {
            try {
                userRepository.repeatOrderAsync(item.order_id, item.year, item.is_tf)
                // The toast goes out only after the repository call returns without throwing.
                toasts.value = SingleEvent(App.me.getString(R.string.order_repeated))
            } catch (e: Exception) {
                AppLogger.error(e, "repeat order ${item.order_id}")
                toasts.value = SingleEvent(e.toString())
            }
        }
    }

    /**
     * The order's current entry tells whether it is bought on credit: then the user first picks a
     * credit period, else the payment starts at once.
     */
    private fun payOrder(item: OrderHistoryItem) {
        viewModelScope.launch {
            try {
                val entry = userRepository.getOrderHistoryEntry(item.order_id.toInt(), item.year, item.is_tf)
                // Both conditions are needed: an order flagged is_credit that lists no periods
                // goes straight to payment with a null credit id.
                if (entry.is_credit == 1 && entry.credit_info.periods.isNotEmpty()) {
                    // A later pay tap before the pick replaces the waiting order, so the pick
                    // applies to the last order asked about.
                    orderForCredit = item
                    creditPeriods.value = SingleEvent(entry.credit_info.periods)
                } else {
                    payments.value = SingleEvent(PaymentEvent(item, null, null))
                }
            } catch (e: Exception) {
                // Any failure, including the entry lookup, is logged with the order id and shown
                // as a toast, and no payment event is sent.
                AppLogger.error(e, "order ${item.order_id}")
                toasts.value = SingleEvent(e.toString())
            }
        }
    }
}
