/*
 * Publishes the balance screen's state through LiveData that only this class writes. At creation
 * it loads the user's contacts and the first history page side by side. show() turns the contacts'
 * balance and certificates into the screen's value types, and certificate activation reuses it
 * with the server's answer. The history is paged through the repository, and each page republishes
 * the whole list. One-shot SingleEvent streams carry messages, a scroll-to-top request and a
 * signal after each page.
 */
package ru.mimevan.ui.mybalance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.mimevan.data.GiftCertificate
import ru.mimevan.data.UserBalance
import ru.mimevan.data.UserRepository
import ru.mimevan.data.WebService
import ru.mimevan.data.balancehistory.BalanceHistoryListItem
import ru.mimevan.data.balancehistory.BalanceHistoryRepository
import ru.mimevan.util.SingleEvent
import timber.log.Timber

/**
 * State of the "My balance" screen: the balance parts and the user's gift certificates from the
 * user's contacts, activation of a certificate by its code, and the balance history loaded page by page.
 */
class MyBalanceViewModel(
    private val userRepository: UserRepository,
    private val webService: WebService,
    private val historyRepository: BalanceHistoryRepository
) : ViewModel() {

    /** The balance parts as the screen shows them; the dates are the server's texts. */
    data class BalanceVO(
        val balance: Double,
        val bonus: Double,
        val expiry: String?,
        val pending: Double,
        val certificate: Double,
        val promo: Double,
        val promoExpiry: String?
    )

    /** One activated gift certificate. */
    data class Certificate(val date: String, val code: String, val amount: Int)

    /**
     * Idle until the first page succeeds. Loaded always holds every row loaded so far, and hasMore
     * turns false once the last page is in.
     */
    sealed class BalanceHistoryState {
        object Idle : BalanceHistoryState()
        data class Loaded(val items: List<BalanceHistoryListItem>, val hasMore: Boolean) : BalanceHistoryState()
    }

    private val _balance = MutableLiveData<BalanceVO>()
    val balance: LiveData<BalanceVO> = _balance

    private val _certificates = MutableLiveData<List<Certificate>>()
    val certificates: LiveData<List<Certificate>> = _certificates

    private val _message = MutableLiveData<SingleEvent<String>>()
    val message: LiveData<SingleEvent<String>> = _message

    private val _scrollToTop = MutableLiveData<SingleEvent<Unit>>()
    val scrollToTop: LiveData<SingleEvent<Unit>> = _scrollToTop

    private val _history = MutableLiveData<BalanceHistoryState>(BalanceHistoryState.Idle)
    val history: LiveData<BalanceHistoryState> = _history

    /**
     * Fired after every successful page, the first one included, once the state already holds the
     * new rows.
     */
    private val _historyAppended = MutableLiveData<SingleEvent<Unit>>()
    val historyAppended: LiveData<SingleEvent<Unit>> = _historyAppended

    /**
     * The contacts load and the first history page run as separate coroutines, and neither waits
     * for the other.
     */
    init {
        viewModelScope.launch {
            try {
                val contacts = userRepository.getContacts()
                show(contacts.balance, contacts.giftCertificates)
            } catch (e: Exception) {
                // A failed contacts load is only logged, so the balance and certificates stay
                // unset until an activation answer fills them.
                Timber.e(e)
            }
        }
        loadMoreHistory()
    }

    /**
     * Either part may be null, and a null part leaves its LiveData as it was. This way an answer
     * that lacks one part does not blank that part of the screen.
     */
    private fun show(balance: UserBalance?, certs: List<GiftCertificate>?) {
        balance?.let {
            _balance.value = BalanceVO(it.available, it.bonus, it.bonusExpired, it.bonusAwaiting,
                it.certificate, it.bonusPromotional, it.bonusPromotionalExpired)
        }
        certs?.let { list -> _certificates.value = list.map { Certificate(it.activation_date, it.code, it.amount) } }
    }

    /** Activates the certificate with [code]; the answer's message is shown and the new balance with it. */
    fun submitCertificate(code: String) {
        viewModelScope.launch {
            try {
                // The code is trimmed first, so " AB12 " is sent as "AB12".
                val response = webService.activateGiftCertificateAsync(code.trim()).await()
                val body = response.body()
                // An answer without a body changes nothing: no new balance, no message and no
                // scroll.
                if (body != null) {
                    show(body.balance, body.giftCertificates)
                    // The error message is shown only when the answer carries one, and it comes
                    // after the balance from the same answer.
                    body.error?.message?.let { _message.value = SingleEvent(it) }
                    // Sent after every answer with a body, whether or not it held an error.
                    _scrollToTop.value = SingleEvent(Unit)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /** Loads the next page of the history; the state then holds every row loaded so far. */
    fun loadMoreHistory() {
        viewModelScope.launch {
            // The result lists all rows loaded so far, not just the new page, so the state
            // replaces the list instead of adding to it.
            val result = historyRepository.loadMoreOrGetAll()
            // A failed page publishes nothing, so the state and the appended signal keep their
            // last values.
            if (result.success) {
                _history.value = BalanceHistoryState.Loaded(result.allLoadedItems, !result.isLastPageLoaded)
                _historyAppended.value = SingleEvent(Unit)
            }
        }
    }
}
