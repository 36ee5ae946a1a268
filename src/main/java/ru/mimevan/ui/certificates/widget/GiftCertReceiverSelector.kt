/*
 * Collects the recipient and sender details for a gift certificate on two tabs: tab 0 sends it to
 * oneself, tab 1 sends it as a gift to someone else. Init inflates the layout, wires both tab
 * buttons to selectTab and attaches validators and phone masks to every input field. selectTab
 * stores tabIndex and shows only the matching pager child. Each getter reads the fields of the
 * active tab and returns an empty string when that tab has no such field, so callers need not know
 * which tab is open.
 */
package ru.mimevan.ui.certificates.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.tallebex.mimevan.android.R
import com.rengwuxian.materialedittext.MaterialEditText
import helpers.ValidationHelper
import app.validation.EmailFormatValidator
import app.validation.EmptyFirstNameValidator
import app.validation.MandatoryValidator
import app.validation.PhoneFormatValidator
import app.validation.PhoneNotSetValidator

class GiftCertReceiverSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each view property calls findViewById on every access instead of caching. They find their
     * views only after the layout is inflated in init.
     */
    private val pager get() = findViewById<ViewGroup>(R.id.pager)

    private val btnSendNow get() = findViewById<GiftCertGenericButton>(R.id.btnSendNow)
    private val btnSendOnDate get() = findViewById<GiftCertGenericButton>(R.id.btnSendOnDate)

    private val congratulationText get() = findViewById<MaterialEditText>(R.id.congratulationText)
    private val etSendYourself_phone get() = findViewById<MaterialEditText>(R.id.etSendYourself_phone)
    private val etSendYourself_email get() = findViewById<MaterialEditText>(R.id.etSendYourself_email)
    private val etSendAsAGift_senderName get() = findViewById<MaterialEditText>(R.id.etSendAsAGift_senderName)
    private val etSendAsAGift_senderEmail get() = findViewById<MaterialEditText>(R.id.etSendAsAGift_senderEmail)
    private val etSendAsAGift_receiverName get() = findViewById<MaterialEditText>(R.id.etSendAsAGift_receiverName)
    private val etSendAsAGift_receiverPhone get() = findViewById<MaterialEditText>(R.id.etSendAsAGift_receiverPhone)
    private val etSendAsAGift_receiverEmail get() = findViewById<MaterialEditText>(R.id.etSendAsAGift_receiverEmail)

    /**
     * 0 means sending to oneself and anything else means sending as a gift. It changes only
     * through selectTab and is read through isSendingToSelf.
     */
    private var tabIndex: Int = 0

    fun onSendNowClicked(v: View?) {
        selectTab(0)
    }

    fun onSendOnDateClicked(v: View?) {
        selectTab(1)
    }

    /**
     * On the self tab the buyer is also the receiver, so the receiver email comes from the same
     * field that getSenderEmail reads.
     */
    fun getReceiverEmail(): String {
        return if (isSendingToSelf()) "${etSendYourself_email.text}" else "${etSendAsAGift_receiverEmail.text}"
    }

    /**
     * The self tab has no name fields, so the name is empty there; getSenderName works the same
     * way.
     */
    fun getReceiverName(): String {
        return if (isSendingToSelf()) "" else "${etSendAsAGift_receiverName.text}"
    }

    fun getReceiverPhone(): String {
        return if (isSendingToSelf()) "${etSendYourself_phone.text}" else "${etSendAsAGift_receiverPhone.text}"
    }

    fun getSenderEmail(): String {
        val editText = if (isSendingToSelf()) etSendYourself_email else etSendAsAGift_senderEmail
        return "${editText.text}"
    }

    fun getSenderName(): String {
        return if (isSendingToSelf()) "" else "${etSendAsAGift_senderName.text}"
    }

    /**
     * Only the self tab asks for the buyer's phone. The gift tab has a receiver phone but no
     * sender phone, so this returns an empty string there.
     */
    fun getSenderPhone(): String {
        return if (isSendingToSelf()) "${etSendYourself_phone.text}" else ""
    }

    fun getText(): String {
        return "${congratulationText.text}"
    }

    /**
     * Fills both tabs at once: the email goes into the self email and the gift sender email. The
     * phone goes only to the self tab and the name only to the gift tab, so whichever tab the user
     * picks is already filled.
     */
    fun fillSenderFields(senderName: String, senderEmail: String, senderPhone: String) {
        etSendYourself_email.setText(senderEmail)
        etSendYourself_phone.setText(senderPhone)
        etSendAsAGift_senderName.setText(senderName)
        etSendAsAGift_senderEmail.setText(senderEmail)
    }

    fun isSendingToSelf() = tabIndex == 0

    init {
        // Must run first. Passing attachToRoot as true adds the layout under this view, and
        // selectTab and every view property below look up its children.
        LayoutInflater.from(context).inflate(R.layout.gift_certs_receiver_selector, this, true)

        // Starts on the self tab so the buttons and pager match tabIndex 0 before any click.
        selectTab(0)

        btnSendNow.setOnClickListener {
            onSendNowClicked(it)
        }

        btnSendOnDate.setOnClickListener {
            onSendOnDateClicked(it)
        }

        setupValidators()
    }

    /**
     * Runs once from init. It attaches validators to the fields of both tabs, whichever tab is
     * visible, and gives both phone fields the mask from ValidationHelper.
     */
    fun setupValidators() {
        etSendYourself_email.addValidator(MandatoryValidator(etSendYourself_email.context, R.string.email_not_set))
        etSendYourself_email.addValidator(EmailFormatValidator(etSendYourself_email.context))

        etSendYourself_phone.addValidator(PhoneNotSetValidator(etSendYourself_phone.context))
        etSendYourself_phone.addValidator(PhoneFormatValidator(etSendYourself_phone.context))
        ValidationHelper.applyPhoneMask(etSendYourself_phone)

        etSendAsAGift_senderName.addValidator(EmptyFirstNameValidator(etSendAsAGift_senderName.context))
        etSendAsAGift_senderEmail.addValidator(MandatoryValidator(etSendAsAGift_senderEmail.context, R.string.email_not_set))
        etSendAsAGift_senderEmail.addValidator(EmailFormatValidator(etSendAsAGift_senderEmail.context))

        etSendAsAGift_receiverName.addValidator(EmptyFirstNameValidator(etSendAsAGift_receiverName.context))

        etSendAsAGift_receiverEmail.addValidator(MandatoryValidator(etSendAsAGift_receiverEmail.context, R.string.email_not_set))
        etSendAsAGift_receiverEmail.addValidator(EmailFormatValidator(etSendAsAGift_receiverEmail.context))

        etSendAsAGift_receiverPhone.addValidator(PhoneNotSetValidator(etSendAsAGift_receiverPhone.context))
        etSendAsAGift_receiverPhone.addValidator(PhoneFormatValidator(etSendAsAGift_receiverPhone.context))
        ValidationHelper.applyPhoneMask(etSendAsAGift_receiverPhone)
    }

    /**
     * Pager children must follow tab order: child i is visible only when i equals index, and all
     * others are GONE, so they take no space. For example, index 1 shows the second child and
     * hides the first. An index matching no child hides every page and leaves both buttons
     * inactive.
     */
    fun selectTab(index: Int) {
        this.tabIndex = index
        btnSendNow.setActive(index == 0)
        btnSendOnDate.setActive(index == 1)

        for (i in 0 until pager.childCount) {
            val child = pager.getChildAt(i)
            child.setVisibility(if (i == index) View.VISIBLE else View.GONE)
        }
    }
}
