/*
 * Builds the promo block from view_enter_promo and passes every apply or reset press, as a string,
 * to the callback from setOnPromoEntered. setData is called with the server's answer. It sets the
 * applied flag, which decides whether the next press sends the typed code or an empty one.
 */
package ru.mimevan.ui.cart

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.tallebex.mimevan.android.R
import ru.mimevan.model.PromoCode

/**
 * The promo code field of the cart: the code, an apply button and the server's verdict on the code.
 * Once a code is accepted the button resets it instead, by entering an empty code.
 */
class EnterPromoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val codeInput: EditText
    private val applyButton: Button
    private val messageText: TextView

    private var onPromoEntered: (String) -> Unit = {}
    /**
     * True only after setData has seen a non-empty code with a success status.
     */
    private var applied = false

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_enter_promo, this)
        codeInput = findViewById(R.id.etPromo)
        applyButton = findViewById(R.id.apply)
        messageText = findViewById(R.id.tvHint)
        // The typed code is trimmed, so " ABC " is sent as "ABC". While a code is applied, the
        // typed text is ignored and "" is sent.
        applyButton.setOnClickListener { onPromoEntered(if (applied) "" else codeInput.text.toString().trim()) }
        // The keyboard's Done presses the button, and the action counts as handled when the
        // button's click listener ran.
        codeInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) applyButton.performClick() else false
        }
    }

    fun setOnPromoEntered(block: (String) -> Unit) {
        onPromoEntered = block
    }

    /** Shows the code the cart was priced with and what the server said about it. */
    fun setData(promo: PromoCode) {
        applied = promo.status == PromoCode.Status.success && promo.code.isNotEmpty()
        // Writing the same text again would move the cursor to the start, so the field is
        // rewritten only when it differs.
        if (codeInput.text.toString() != promo.code) codeInput.setText(promo.code)
        applyButton.setText(if (applied) R.string.btn_promo_reset else R.string.btn_promo_apply)
        messageText.text = promo.message
        // One colour marks an error status, and the other colour marks every other status.
        messageText.setTextColor(if (promo.status == PromoCode.Status.error) Color.rgb(0xD3, 0x2F, 0x2F) else Color.rgb(0x2E, 0x7D, 0x32))
        messageText.visibility = if (promo.message.isNotBlank()) VISIBLE else GONE
    }
}
