/*
 * A gift certificate amount picker with minus and plus buttons, a numeric field limited to a
 * range, and rows of preset amount buttons. The owner calls setState to push the current amount,
 * bounds, presets and step. Every user action reports a new amount through onAmountChanged. The
 * buttons and presets do not change currentAmount themselves, so the owner must pass the chosen
 * amount back through setState. Only the text listener writes currentAmount directly, and it also
 * re-highlights the preset that matches it.
 */
package ru.mimevan.ui.certificates.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.LinearLayout.HORIZONTAL
import androidx.constraintlayout.widget.ConstraintLayout
import com.tallebex.mimevan.android.R
import welvevo.KeyboardUtils
import ru.mimevan.util.MinMaxFilter
import ru.mimevan.util.formatRubleShort
import kotlin.math.max
import kotlin.math.min

class GiftCertAmountSelector @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The flag is true for the minus, plus and preset buttons, and false for changes that come
     * through the text field, including the setText in setState.
     */
    var onAmountChanged: (Int, Boolean) -> Unit = { _, _ -> }
    var onEditFocused: (View) -> Unit = {}

    /**
     * Both bounds start at Int.MAX_VALUE, so the first setState with real bounds takes the
     * changed-bounds branch and installs the input filter.
     */
    private var minAmount: Int = Int.MAX_VALUE
    private var maxAmount: Int = Int.MAX_VALUE
    private var currentAmount: Int = 0
    private var step: Int = 500
    private val presets = arrayListOf<AmountPreset>()
    private val layoutInflater by lazy { LayoutInflater.from(context) }

    private class AmountPreset(val amount: Int, val button: GiftCertGenericButton)

    /**
     * Each access runs findViewById again, which works because init attaches the inflated layout
     * to this view.
     */
    private val btnDecrease: View get() = findViewById(R.id.btnDecrease)
    private val btnIncrease: View get() = findViewById(R.id.btnIncrease)
    private val etValue: EditText get() = findViewById(R.id.etValue)
    private val presetsContainer: ViewGroup get() = findViewById(R.id.presetsContainer)

    init {
        LayoutInflater.from(context).inflate(R.layout.gift_certs_amount_selector, this, true)
    }

    /**
     * The listeners are attached only here, so they exist only when this view is inflated from an
     * XML layout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        btnDecrease.setOnClickListener {
            // For example, a current amount of 1200, a step of 500 and a minimum of 1000 report
            // 1000, not 700.
            onAmountChanged(max(currentAmount - step, minAmount), true)
        }
        btnIncrease.setOnClickListener {
            // Jumps to the smallest preset when it lies between the current amount and the next step
            val minPreset = presets.minByOrNull { it.amount }?.amount ?: Int.MAX_VALUE
            val nextIncrement = min(currentAmount + step, maxAmount)
            // For example, with a current amount of 700, a step of 500, a maximum of 10000 and
            // presets of 1000 and 3000, the next step is 1200. Since 701 ≤ 1000 < 1200, the button
            // reports 1000. From 1000 it reports 1500.
            val newAmount = if ((currentAmount + 1) <= minPreset && minPreset < nextIncrement) {
                minPreset
            } else {
                nextIncrement
            }
            onAmountChanged(newAmount, true)
        }
        etValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Empty or non-numeric text falls back to minAmount, and the value is reported
                // with the flag false.
                currentAmount = etValue.text.toString().toIntOrNull() ?: minAmount
                onAmountChanged(currentAmount, false)
                refreshActiveStates()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        etValue.setOnClickListener { onEditFocused(etValue) }
    }

    private fun addPresetRow(values: List<Int>) {
        val row = LinearLayout(context).also {
            it.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            it.orientation = HORIZONTAL
            it.gravity = Gravity.CENTER_HORIZONTAL
            presetsContainer.addView(it)
        }
        values.forEach { amount ->
            layoutInflater.inflate(R.layout.gift_certs_preset_button, row, false)
                .let { it as GiftCertGenericButton }
                .also { button ->
                    button.text = amount.formatRubleShort(context)
                    // Picking a preset also drops focus and hides the keyboard, so the field stops
                    // taking typed input.
                    button.setOnClickListener {
                        onAmountChanged(amount, true)
                        etValue.clearFocus()
                        KeyboardUtils.hideKeyboardFromView(etValue)
                    }
                    row.addView(button)
                    presets.add(AmountPreset(amount, button))
                }
        }
    }

    /**
     * The comparison is by position, so the same amounts in a different order count as different
     * and make the rows rebuild.
     */
    private fun List<Int>.sameValues(other: List<Int>): Boolean {
        if (size != other.size) return false
        for (i in indices) {
            if (this[i] != other[i]) return false
        }
        return true
    }

    fun setState(
        currentAmount: Int, minAmount: Int, maxAmount: Int, presetValues: List<Int>, step: Int = 500
    ) {
        this.currentAmount = currentAmount
        this.step = step
        // The filter is replaced only when a bound changes. A setState that changes only the
        // amount keeps the existing filter.
        if (this.minAmount != minAmount || this.maxAmount != maxAmount) {
            this.minAmount = minAmount
            this.maxAmount = maxAmount
            etValue.filters = arrayOf(MinMaxFilter(minAmount, maxAmount))
        }
        // This runs after the fields above are updated. The text listener therefore sees the new
        // minAmount and the new filters.
        this.etValue.setText(currentAmount.toString())
        // The preset views are rebuilt only when the amounts or their order change. Otherwise only
        // the highlight is updated.
        val shownValues = this.presets.map { it.amount }
        if (presetValues.sameValues(shownValues)) {
            this.presets.forEach {
                it.button.setActive(it.amount == currentAmount)
            }
        } else {
            this.presetsContainer.removeAllViews()
            this.presets.clear()
            // Rows of two; the last three or four values are split into two rows
            var separated = presetValues.toMutableList()
            while (separated.isNotEmpty()) {
                // Tracing the loop, seven values make rows of 2, 2, 1 and 2. Six make 2, 2 and 2,
                // and five make 2, 1 and 2. One or two values make a single row, and an empty list
                // makes no rows.
                separated = if (separated.size - 2 > 2) {
                    val row = separated.slice(0..1)
                    addPresetRow(row)
                    separated.slice(2..separated.size - 1).toMutableList()
                } else {
                    if (separated.size > 2) {
                        addPresetRow(separated.slice(0..separated.size - 3))
                        addPresetRow(separated.slice(separated.size - 2..separated.size - 1))
                    } else {
                        addPresetRow(separated)
                    }
                    break
                }
            }
            this.presets.forEach {
                it.button.setActive(it.amount == currentAmount)
            }
        }
    }

    /**
     * This is called from the text listener after currentAmount is parsed, so a typed amount that
     * equals a preset lights that preset.
     */
    private fun refreshActiveStates() {
        this.presets.forEach {
            it.button.setActive(it.amount == currentAmount)
        }
    }
}
